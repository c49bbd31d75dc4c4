// Stand-in for the Kookong IR SDK's data class TvcsectionData (only passed along by the tree's code).
package com.kookong.app.data;

public class TvcsectionData {
}
