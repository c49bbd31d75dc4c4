// Stand-in for the Kookong IR SDK's data class IrData (only passed along by the tree's code).
package com.kookong.app.data;

public class IrData {
}
