// Stand-in for the Kookong IR SDK's BaseControl (base of the SDK's data controls).
package com.hzy.tvmao.control;

public class BaseControl {
}
