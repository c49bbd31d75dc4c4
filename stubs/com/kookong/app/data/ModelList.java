// Stand-in for the Kookong IR SDK's data class ModelList.
package com.kookong.app.data;

import java.util.List;

public class ModelList {
    public List<Object> modelList;
}
