/*
 * Drives the add-robot screen. It lists in-memory robots for which the model's isHave check is
 * false, lets the user pick one or type a 12-digit number, and sends the request through the
 * inherited sendBindMessage. onCreate must run first: it fetches the model and registers for
 * database and data-change callbacks, each of which rebuilds the list through updateValue, and
 * onDestroy unregisters them. A tap goes from AddAdapter's debounced click to onBind, then to a
 * handler message, and handleMessage copies the chosen id into the input. A successful bind saves
 * the robot locally and exits, passing a code and version back when the server supplies them.
 */
package com.belvelio.control.bind.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.bind.RobotPresenter;
import com.belvelio.control.robot.IRobotModel;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.NetUtil;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBindPresenter
        extends RobotPresenter<IAddBindView>
        implements IRobotModel.DataChangeCallBack<RobotBean>, IRobotModel.onDbDataChangListen, AddAdapter.onBindLister {

    /**
     * Request code matched in onActivityResult. A RESULT_OK reply under it fills the number field
     * from the "result" extra.
     */
    private static final int SCANNIN_GREQUEST_CODE = 10008;
    private RobotModelImp mModel;
    /**
     * Reused across updates by clearing it rather than replacing it, because the adapter and
     * handleMessage both read this same list.
     */
    private ArrayList<RobotBean> robotList;
    AddAdapter mBindAdapter;
    public AddBindPresenter(IAddBindView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up before anything can call onBind, which posts through getHandler().
        initHandler();
        mModel = ControlApplication.from(getContext()).getDataController().mRobotImp;
        mView.setBackIcon(R.drawable.navigation_back_btn);
        mView.setTitle(getContext().getResources().getString(R.string.add_robot));
        mView.setWifiTitleVis(false);
        // The list is filled once before the listeners are registered. After that, each change
        // notification rebuilds it.
        updateValue();
        mModel.setOnDbDataChanger(this);
        mModel.setDataChangeCallBack(this);
    }

    /**
     * Keeps each in-memory robot for which isHave is false and whose number is not empty. Every
     * such robot has its isSelect reset, whether or not it is kept. For example, A (isHave true),
     * B (number "") and C (number set) give [C]. Any exception is printed and the list stays as
     * far as it was built.
     */
    private void updateValue() {
        try {
            List<RobotBean> list = mModel.getRobotListInMemory();
            if(robotList == null) {
                robotList = new ArrayList<>();
            }else{
                robotList.clear();
            }
            if (list != null && !list.isEmpty()) {
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    if(!mModel.isHave(list.get(i))) {
                        list.get(i).isSelect = false;
                        if(!TextUtils.isEmpty(list.get(i).number))
                            robotList.add(list.get(i));
                    }
                }
            }
            // The title row is shown only when at least one candidate robot remains.
            if(robotList == null || robotList.size() == 0){
                mView.setWifiTitleVis(false);
            }else{
                mView.setWifiTitleVis(true);
            }
            initAdapter(robotList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.removeDbDataChanger(this);
            mModel.removeDataChangeCallBack(this);
        }
        super.onDestroy();
    }

    private void initAdapter(ArrayList<RobotBean> robotList) {
        // The adapter is created and wired once, with the list view's click listener set to the
        // adapter itself. Later calls only pass the list in again and refresh the rows.
        if(mBindAdapter == null){
            mBindAdapter = new AddAdapter(getContext(),this);
            mView.setAdapter(mBindAdapter);
            mView.getListView().setOnItemClickListener(mBindAdapter);
        }
        mBindAdapter.setDataSouce(robotList);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exit();
                break;
            case R.id.bind_send_request:
                bindRobotByNumber();
                break;
        }
    }

    private void bindRobotByNumber(){
        final String targetnum = mView.getSerialNum();
        final String message = mView.getWord();

        // The checks run in order: network first (also in local mode), then an empty field, then a
        // length of exactly 12 with digits only. For example, "12345678901" (11 characters) and
        // "12345678901a" both get the same format toast.
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
        } else if (TextUtils.isEmpty(targetnum)) {
            showToast("\u8bf7\u8f93\u5165\u552f\u4e00\u7801\u7ed1\u5b9a\u673a\u5668\u4eba");
        } else if ((targetnum.length() != 12) || (!TextUtils.isDigitsOnly(targetnum))) {
            showToast("\u673a\u5668\u4eba\u552f\u4e00\u7801\u683c\u5f0f\u9519\u8bef");
        } else {
            // The dialog is dismissed in onSuccess, in onFail, or when an exception is caught
            // here. A request dropped inside sendBindMessage reaches none of these.
            showProgressDialog(false, "\u6b63\u5728\u53d1\u9001\u7ed1\u5b9a\u8bf7\u6c42\uff0c\u8bf7\u7a0d\u540e");
            try {
                sendBindMessage(targetnum, message, new ControlPresenter.OnNetResultCallback(){
                    @Override
                    public void sending(int total, int progress) {
                    }
                    @Override
                    public void onSuccess(Object messge) {
                        dismissProgressDialog();
                        // In local mode any success saves a RobotBean with both serialNum and
                        // number set to the typed text, bindstate 1 and not default, then exits.
                        if(ControlApplication.from(getContext()).isLocal){
                            RobotBean bean = new RobotBean();
                            bean.serialNum = targetnum;
                            bean.name = "";
                            bean.number = targetnum;
                            bean.bindstate = 1;
                            bean.isDefault = false;
                            mModel.addRobotInDB(bean);
                            showToast(getContext().getString(R.string.send_bind_success));
                            exit();
                        }else {
                            // In cloud mode the argument is the raw reply text forwarded by
                            // RobotPresenter, parsed here for resultCode.
                            if (!TextUtils.isEmpty(messge.toString())) {
                                try {
                                    JSONObject result = new JSONObject(messge.toString());
                                    String code = result.optString("resultCode");
                                    if (!TextUtils.isEmpty(code) && code.equals("SUCCESS")) {
                                        String verifyCode = null;
                                        String ver = null;
                                        try {
                                            // A reply without a data object throws here, and the
                                            // exception is caught, so verifyCode stays null and
                                            // the plain success path runs.
                                            ver = result.optJSONObject("data").optString("version");
                                            verifyCode = result.optJSONObject("data").optString("passwd");
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        RobotBean bean = new RobotBean();
                                        bean.serialNum = targetnum;
                                        bean.name = "";
                                        bean.number = targetnum;
                                        bean.bindstate = 1;
                                        bean.isDefault = false;
                                        mModel.addRobotInDB(bean);
                                        // When passwd is present, the activity result carries it
                                        // as "code" together with "version", and the screen exits
                                        // without a toast. The context is cast to AddBindView, so
                                        // this presenter must belong to that activity.
                                        if (!TextUtils.isEmpty(verifyCode)) {
                                            Intent resultExit = new Intent();
                                            resultExit.putExtra("code", verifyCode);
                                            resultExit.putExtra("version", ver);
                                            ((AddBindView) getContext()).setResult(Activity.RESULT_OK, resultExit);
                                            exit();
                                            return;
                                        }
                                        showToast(getContext().getString(R.string.send_bind_success));
                                        exit();
                                        return;
                                    } else if (!TextUtils.isEmpty(code) && code.equals("ROBOTID_INEXISTENCE")) {
                                        showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u673a\u5668\u4ebaid");
                                        return;
                                    }else{
                                        showToast(result.has("msg")?result.optString("msg"):"\u7ed1\u5b9a\u5931\u8d25");
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached when the reply is empty or not valid JSON.
                            showToast(getContext().getString(R.string.send_bind_fail));
                        }
                    }
                    @Override
                    public void onFail(int code, String message) {
                        dismissProgressDialog();
                        // Falls back to the generic bind-failure text when getFailValue gives
                        // nothing.
                        String val = getFailValue(code, message);
                        if(!TextUtils.isEmpty(val)){
                            showToast(val);
                        }else{
                            showToast(getContext().getString(R.string.send_bind_fail));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Exits the screen, then returns the base value, which is always true.
        exit();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (!TextUtils.isEmpty(mView.getEdNum().getText())) {
                        mView.getEdNum().setText("");
                    }
                    mView.getEdNum().setText(bundle.getString("result"));
                }
                break;
        }
    }

    @Override
    public void onBind(int postion) {
        // A new Message has what set to 0, the only case handleMessage handles. The position
        // travels in the "data" extra.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("data",postion);
        message.setData(bundle);
        getHandler().sendMessage(message);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                int position = msg.getData().getInt("data");
                // Both guards drop a position that is -1 or no longer fits the list, which
                // updateValue may have rebuilt since the tap.
                if(position == -1){
                    return;
                }
                if(robotList == null || robotList.isEmpty() || position>= robotList.size()){
                    return;
                }
                RobotBean benben = robotList.get(position);
                // Fills the input with the same field the adapter shows for this mode.
                if(ControlApplication.from(getContext()).isLocal) {
                    mView.setSerNumber(benben.serialNum);
                }else{
                    mView.setSerNumber(benben.number);
                }
                break;
        }
    }

    @Override
    public void onDBData() {
        updateValue();
    }

    @Override
    public void onDataChange(List<RobotBean> newData) {
        updateValue();
    }

}
