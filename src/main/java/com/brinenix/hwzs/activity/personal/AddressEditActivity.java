/*
 * Adds or edits a shipping address. It starts from an optional Address passed under
 * "t_extra_data": with an Address it runs in edit mode and fills the fields, and with none it runs
 * in add mode with an empty form. The region comes from a picker and is held in three string
 * fields. onAddressSave checks the inputs, posts them through CommDataApi.addressChange, and
 * returns the Address parsed from the reply as RESULT_OK under "t_extra_result". Only mAddress is
 * written to the saved-state bundle.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.PlaceLevelDialog;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.SwitchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "AddressEditActivity";
    /**
     * The same key is used by onSaveInstanceState and read again in onCreate. A null address means
     * the screen opens in add mode.
     */
    public static Intent getIntent(Context context, Address address) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        intent.putExtra("t_extra_data", address);
        return intent;
    }

    /**
     * 状态栏处理
     */
    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        mTitleTv = findViewById(R.id.title);
        mNameEt = findViewById(R.id.name_et);
        mMobileEt = findViewById(R.id.mobile_et);
        mAddressSelectTv = findViewById(R.id.address_tv);
        mAddressDetailEt = findViewById(R.id.address_tv2);
        mSwitchView = findViewById(R.id.switch_view);
        // Keeps mIsDef in step with the switch. getSaveParam reads the switch itself.
        mSwitchView.setOnCheckedChangeListener(isChecked -> mIsDef = isChecked);
        mAddressSelectTv.setOnClickListener(this);
        findViewById(R.id.address_add).setOnClickListener(this);

        // After recreation, the Address comes from the saved bundle under the same key, not from
        // the Intent.
        mAddress = savedInstanceState == null ? getIntent().getParcelableExtra("t_extra_data") :
                savedInstanceState.getParcelable("t_extra_data");
        mTitleTv.setText(mAddress == null ? "添加地址" : "编辑地址");
        if (mAddress != null) {
            mProvinceName = mAddress.getProvinceName();
            mCityName = mAddress.getCityName();
            mCountyName = mAddress.getCountyName();
            mIsDef = mAddress.isDef();
            mNameEt.setText(Helper.getSafeString(mAddress.getName()));
            // Moves the cursor to the end of the filled-in text. The same step follows each
            // prefilled field.
            mNameEt.setSelection(mNameEt.getText().toString().length());

            mMobileEt.setText(Helper.getSafeString(mAddress.getTelNum()));
            mMobileEt.setSelection(mMobileEt.getText().toString().length());

            mAddressSelectTv.setText(mAddress.getAddressSimple());

            mAddressDetailEt.setText(Helper.getSafeString(mAddress.getDetailInfo()));
            mAddressDetailEt.setSelection(mAddressDetailEt.getText().toString().length());

            mSwitchView.setChecked(mAddress.isDef());
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the original Address is written to the bundle. Region names picked after launch are
        // taken from it again in onCreate.
        outState.putParcelable("t_extra_data", mAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_tv:
                onAddressSelect();
                break;
            case R.id.address_add:
                onAddressSave();
                break;
        }
    }

    EditText mNameEt;
    EditText mMobileEt;
    TextView mAddressSelectTv;
    EditText mAddressDetailEt;
    SwitchView mSwitchView;

    TextView mTitleTv;

    String mProvinceName;
    String mCityName;
    String mCountyName;
    boolean mIsDef;
    /**
     * Opens the picker on the current region. The label then shows the three names joined by
     * slashes, for example "A/B/C", which differs from the getAddressSimple text set in onCreate.
     */
    private void onAddressSelect() {
        new PlaceLevelDialog(getActivity())
                .show(mProvinceName, mCityName, mCountyName, (provinceName, cityName, countyName) -> {
                    Log.e(TAG, "provinceName:" + provinceName + ",cityName:" + cityName + ",countyName:" + countyName);
                    mProvinceName = provinceName;
                    mCityName = cityName;
                    mCountyName = countyName;
                    mAddressSelectTv.setText(String.format("%s/%s/%s", provinceName, cityName, countyName));
                });
    }

    Address mAddress;
    Disposable mSaveDisposable;
    private void onAddressSave() {
        String userName = Helper.trim(mNameEt.getText().toString());
        if (TextUtils.isEmpty(userName)) {
            Helper.showMsgDialog(this, "请输入收货人姓名");
            return;
        }
        String telNum = Helper.trim(mMobileEt.getText().toString());
        if (TextUtils.isEmpty(telNum)) {
            Helper.showMsgDialog(this, "请输入收货人手机号");
            return;
        }
        // Passes if at least one region name is non-empty.
        if (!TextUtils.isEmpty(mProvinceName) ||
                !TextUtils.isEmpty(mCityName) ||
                !TextUtils.isEmpty(mCountyName)) {
            //有地址
        } else {
            //没地址
            Helper.showMsgDialog(this, "请选择所在城市");
            return;
        }
        String detailInfo = Helper.trim(mAddressDetailEt.getText().toString());
        if (TextUtils.isEmpty(detailInfo)) {
            Helper.showMsgDialog(this, "请输入详细地址");
            return;
        }

        // Disposes any earlier save before starting a new one. Cancelling the loading dialog
        // disposes the save that is in flight.
        stopSave();
        LoadingDialog.build(this).show("正在保存", dialog -> stopSave());

        // Parses the server reply with CommJsonParser.parserAddress. The request runs on a new
        // thread and the result is delivered on the main thread.
        RetrofitManager.getApi(CommDataApi.class)
                .addressChange(getSaveParam(userName, telNum, detailInfo))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::parserAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<Address>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here lets stopSave dispose the request from the
                        // dialog or from onDestroy.
                        mSaveDisposable = d;
                    }

                    @Override
                    public void onNext(Address address) {
                        stopSave();
                        LoadingDialog.dis();

                        Intent intent = new Intent();
                        // Returns the Address parsed from the server reply, not the local field
                        // values.
                        intent.putExtra("t_extra_result", address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopSave();
                        LoadingDialog.dis();
                        // The dialog is closed before the adapter handles the error. The screen
                        // stays open so the user can retry.
                        super.onError(e);
                    }
                });

    }

    /**
     * Can be called when nothing is running. It always leaves mSaveDisposable null.
     */
    private void stopSave() {
        if (mSaveDisposable != null && !mSaveDisposable.isDisposed()) {
            mSaveDisposable.dispose();
        }
        mSaveDisposable = null;
    }

    /**
     * Region names are put as they are, not through getSafeString. In org.json a null value
     * removes that key instead of storing it.
     */
    private RequestBody getSaveParam(String userName, String telNum, String detailInfo) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("userName", userName);
            paramsJson.put("telNum", telNum);
            paramsJson.put("provinceName", mProvinceName);
            paramsJson.put("cityName", mCityName);
            paramsJson.put("countyName", mCountyName);
            paramsJson.put("detailInfo", detailInfo);
            // The default flag is read from the switch and sent as "1" or "0".
            paramsJson.put("isDefault", mSwitchView.isChecked() ? "1" : "0");
            // "id" is included only when editing an Address that has a non-empty id.
            if (mAddress != null && !TextUtils.isEmpty(mAddress.getId())) {
                paramsJson.put("id", mAddress.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), paramsJson.toString());
    }


    /**
     * 程序销毁
     */
    @Override
    protected void onDestroy() {
        // Disposes a save that is still in flight, so its callbacks cannot call setResult or
        // finish after the screen is gone.
        super.onDestroy();
        stopSave();
    }
}
