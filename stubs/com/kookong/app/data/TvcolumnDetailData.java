// Stand-in for the Kookong IR SDK's data class TvcolumnDetailData (only passed along by the tree's code).
package com.kookong.app.data;

public class TvcolumnDetailData {
}
