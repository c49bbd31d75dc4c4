/*
 * Backs the purifier settings screen. It loads the default robot record and shows its cruise,
 * auto-purification and night-mode flags through setShow. Each toggle is sent as a "name_value"
 * command to the remote-order endpoint. The flags are never changed locally; the view changes only
 * when onDBData reloads the record. onDestroy writes the bean back to the database before
 * unregistering.
 */
package com.belvelio.control.household.purifier;

import android.os.Bundle;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.control.robot.IRobotModel;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

public class PurifierSettingPresenter extends PurifierOperationPresenter<IPurifierSetting> implements IRobotModel.onDbDataChangListen {

    private RobotBean robotBean;
    private RobotModelImp imp;
    private PurifierBean mPurifierBean;

    public PurifierSettingPresenter(IPurifierSetting mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        imp.setOnDbDataChanger(this);
        initView();
    }

    /**
     * Rebuilds the bean from the current default record every time, replacing any earlier
     * in-memory bean.
     */
    private void initView() {
        robotBean = imp.getDefaultInDB();
        mPurifierBean = new PurifierBean(robotBean);
        mView.setShow(mPurifierBean);
    }

    /**
     * When both cruise and auto purification are off, an autoPurification command goes out first
     * and then the autoCruise command. The two requests are independent, not chained. The value
     * sent is 0 while the flag is false and 1 while it is true; for example, isAutoCruise false
     * sends "autoCruise_0".
     */
    public void setMove() {
        if (!mPurifierBean.isAutoCruise && !mPurifierBean.isAutoEvolution) {
            setAutoPurification();
        }
        setPurifierSetting("autoCruise_" + (!mPurifierBean.isAutoCruise ? 0 : 1), new onCallBack() {
            @Override
            public void onSuccess() {
            }
        });
    }

    public void setAutoPurification() {
        setPurifierSetting("autoPurification_" + (!mPurifierBean.isAutoEvolution ? 0 : 1), new onCallBack() {
            @Override
            public void onSuccess() {
            }
        });
    }

    public void setNightMode() {

        setPurifierSetting("nightMode_" + (!mPurifierBean.isNightMode ? 0 : 1), new onCallBack() {
            @Override
            public void onSuccess() {
            }
        });
    }

    private void updatInfo() {
        if (ControlApplication.isNeedLocal) {
            robotBean.purifier = mPurifierBean.purifier;
            robotBean.purifierSetting = mPurifierBean.getPurifierSetting();
        } else {
            robotBean.purifier = mPurifierBean.getPurifier();
        }
        ControlApplication.from(getContext()).getDataController().mRobotImp.updateRobotInDB(robotBean);
    }

    @Override
    public void onDBData() {
        // Reloads directly on the calling thread, with no handler in between.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The save comes after super.onDestroy and before unregistering from database changes.
        updatInfo();
        imp.removeDbDataChanger(this);
    }


    public interface onCallBack {
        void onSuccess();
    }

    /**
     * Sends codevalue only after the network and robot-online checks. callBack must be non-null
     * because onSuccess calls it; a failure shows a fixed toast and never calls it.
     */
    public void setPurifierSetting(String codevalue, final onCallBack callBack) {
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
            return;
        }

        if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else {
            String url = UrlConstants.Mobile.getHost() + "/api/v2/interface/control/senderRemoteOrder";
            operaPurifier(url, codevalue, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    L.e("====>>", "净化器设置风速设置成功");
                    callBack.onSuccess();
                    showToast("命令发送成功，状态稍后刷新");
                }

                @Override
                public void onFail(int ret, String Message) {
                    showToast("命令发送失败");
                }

                @Override
                public void sending(int current, int total) {

                }
            });

        }
    }

    @Override
    public boolean onBackPressed() {
        exit();
        // exit runs first, and the inherited handling then decides the return value.
        return super.onBackPressed();
    }
}
