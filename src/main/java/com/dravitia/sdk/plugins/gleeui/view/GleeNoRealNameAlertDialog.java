/*
 * Builds a form on the main activity with inputs for the real name and the ID card number. On
 * submit, both trimmed values must be non-empty; they are then sent with userId to
 * "user/realNameVerify" through SharedSDKHttpRequest. Only a succeeded reply dismisses the form
 * and calls back with a verified Result filled from the reply's VerifiedInfo. A refused reply or a
 * failed request shows a toast and leaves the form open for another try.
 */
package com.dravitia.sdk.plugins.gleeui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.PluginHelper;

/**
 * Asks for the real name and ID card number and has the account server verify them. With force
 * there is no way to close it but verifying; otherwise closing it reports an unverified Result.
 */
public class GleeNoRealNameAlertDialog {

    public interface Callback {
        void run(Result result);
    }

    /**
     * When the form is closed without verifying, every field keeps its default: false, 0 and null.
     */
    public static class Result {
        public boolean isVerified;
        public int age;
        public String name;
        public String idCard;
        public String birthday;
    }

    /**
     * A named subclass, so a plain Class object can be passed to tryRequest and still carry the
     * VerifiedInfo type argument in its generic superclass, which a Class of the generic type
     * cannot.
     */
    public static class VerifyResponseData extends HttpGameClient.HttpResponseData<LoginServerResult.VerifiedInfo> {
    }

    protected final long userId;
    /**
     * Must not be null, since show unboxes it.
     */
    protected final Boolean force;
    protected final Callback callback;

    public GleeNoRealNameAlertDialog(long userId, Boolean force, Callback callback) {
        this.userId = userId;
        this.force = force;
        this.callback = callback;
    }

    public void show() {
        Activity activity = PluginHelper.getMainActivity();
        EditText nameInput = new EditText(activity);
        nameInput.setHint("真实姓名");
        EditText idCardInput = new EditText(activity);
        idCardInput.setHint("身份证号码");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameInput);
        layout.addView(idCardInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("根据国家防沉迷政策要求，游戏用户需实名认证")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("提交认证", null);
        // With force there is no Close button, and setCancelable(false) also stops the back key
        // and outside touches from closing the form.
        if (!force) {
            // Android dismisses the dialog for this button, and the callback gets an unverified
            // Result.
            builder.setNegativeButton("关闭", (dialog, which) -> callback.run(new Result()));
        }
        AlertDialog dialog = builder.show();
        // Set after show, so that a refused or empty input leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> submit(dialog,
                nameInput.getText().toString().trim(), idCardInput.getText().toString().trim()));
    }

    protected void submit(AlertDialog dialog, String name, String idCard) {
        // Both values were trimmed in show, so input made only of spaces counts as empty here.
        if (name.isEmpty() || idCard.isEmpty()) {
            toast("请输入真实姓名和身份证号码");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("userId", userId);
        data.put("name", name);
        data.put("idCard", idCard);
        // VerifyResponseData.class tells tryRequest what to parse the reply into.
        SharedSDKHttpRequest.getInstance().tryRequest("user/realNameVerify", data, new TaskCallback<VerifyResponseData>() {
            @Override
            public void onSuccess(VerifyResponseData reply) {
                // A reply that did not succeed shows the server's message, and the form stays
                // open.
                if (!reply.isSucceed()) {
                    toast(reply.getMessage());
                    return;
                }
                Result result = new Result();
                result.isVerified = true;
                result.age = reply.getData().age;
                result.name = reply.getData().name;
                result.idCard = reply.getData().idCard;
                result.birthday = reply.getData().birthday;
                // The form is dismissed before the callback runs, so the callback already sees it
                // closed.
                dialog.dismiss();
                callback.run(result);
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                toast(errorInfo.message);
            }
        }, VerifyResponseData.class);
    }

    /**
     * A short toast on the main activity, used for every error the form reports.
     */
    protected void toast(String message) {
        Toast.makeText(PluginHelper.getMainActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
