package com.belvelio.control.household;

import com.belvelio.library.mvp.view.UiView;

/**
 * @description 机器人设备View层
 */
public interface IhousHolderView extends UiView {
}
