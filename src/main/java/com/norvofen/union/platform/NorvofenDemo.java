/*
 * Implements a demo platform adapter: login, payment and quit are shown as simple dialogs, while
 * user and order ids come from HTTP POST requests to a fixed server. The steps chain through
 * shared fields. init sets the ready flag that platformLogin needs, and the login dialog stores
 * the user name that ltuserLogin needs. ltuserLogin stores the server user id that createLtOrder
 * needs, and createLtOrder stores the order id that the payment report sends. Every step answers a
 * DefaultCallback with a numeric code: 10 success, 11 failure and 12 cancel for login and orders,
 * 20/21 for payment, 30 to 33 for quit.
 */
package com.norvofen.union.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.HttpUtil;
import com.norvofen.union.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 演示用平台适配器
 */
public class NorvofenDemo extends NorvofenAdapter {
    /**
     * Endpoints for the server login, order creation and payment report; all three are sent as
     * POST form requests through HttpUtil.
     */
    private static final String NORVOFEN_LOGIN_URL = "http://sdk.example/user/platlogin";
    private static final String NORVOFEN_ORDER_URL = "http://sdk.example/order/allplat";
    private static final String NORVOFEN_CALLBACK_URL = "http://sdk.example/charge_demo/notify";

    /**
     * Server user id, set by a successful ltuserLogin and cleared by switchAccount and logout;
     * createLtOrder refuses to run while it is null.
     */
    private String mLtUserId = null;//  乐堂用户ID
    /**
     * Order id from the last createLtOrder reply, sent later with the payment report; it keeps its
     * old value if the order request throws before the id is read.
     */
    private String mLtOrderId;//          乐堂订单ID
    /**
     * Starts as the trimmed text typed in the login dialog, then is replaced by the platform_uid
     * that the server login returns.
     */
    private String mUserName;//          平台用户ID
    /**
     * Set only by init; while it is false, platformLogin answers 11 and shows no dialog.
     */
    private boolean isInitSuccess = false;

    /**
     * Callback of the latest platformPay call, read by the button handler and the background
     * report; each new call replaces it.
     */
    private DefaultCallback mPayCallback;

    /**
     * 初始化
     */
    @Override
    protected void init(final DefaultCallback callback) {
        // Nothing needs setting up here, so init marks the adapter ready and answers 10 at once on
        // the caller's thread.
        isInitSuccess = true;
        callback.onCallback(10, "初始化成功", null);
    }

    /**
     * 登陆平台
     */
    @Override
    protected void platformLogin(final DefaultCallback platformLoginCallback) {
        if(isInitSuccess){
            // Padding is 10 density-independent units turned into pixels, e.g. density 2.0 gives
            // 20 px and 1.5 gives 15 px; the int cast truncates any fraction.
            final float density = getActivity().getResources().getDisplayMetrics().density;

            LinearLayout main = new LinearLayout(getActivity());
            main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            int padding = (int)(10*density);
            main.setPadding(padding, padding, padding, padding);
            main.setOrientation(LinearLayout.HORIZONTAL);

            TextView text = new TextView(getActivity());
            text.setText("用户名：");
            main.addView(
                    text,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

            final EditText edit = new EditText(getActivity());
            edit.setHint("用户名为admin0~admin9");
            main.addView(
                    edit,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

            // The dialog is not cancelable, so it closes only through one of the two buttons, and
            // each button sends a callback.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("用户登录：");
            builder.setView(main);

            builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The name is stored before success is reported so that ltuserLogin can read
                    // it; an empty entry becomes an empty string, which still passes that method's
                    // null check.
                    mUserName = edit.getText().toString().trim();
                    platformLoginCallback.onCallback(10, "登录成功", null);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    platformLoginCallback.onCallback(12, "登录取消", null);
                }
            });
            builder.show();
        }else{
            platformLoginCallback.onCallback(11, "未初始化", null);
        }
    }

    /**
     * 请求乐堂服务器登陆
     */
    @Override
    protected void ltuserLogin(final DefaultCallback callback) {
        // Only a null name is rejected here; in that case the method answers 11 and sends no
        // request.
        if(mUserName == null) {
            callback.onCallback(11, "请先登录", null);
            return;
        }

        // The outer task only hands the inner one to the same pool, so the HTTP call and the
        // callback both run on a pool thread, not on the caller's thread.
        getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            // plat_data travels as a JSON string inside one form field, alongside
                            // the app, channel, device uuid and platform type.
                            JSONObject plat_data = new JSONObject();
                            plat_data.put("version", "1");
                            plat_data.put("user_name", mUserName);

                            HashMap<String, String> request = new HashMap<String, String>();
                            request.put("app_id",getLtAppId());
                            request.put("channel_id",getLtChannelId());
                            request.put("uuid",Util.getUUID(getAppContext()));
                            request.put("plat_type", getAccessPlatform());
                            request.put("plat_data", plat_data.toString());

                            String userData = HttpUtil.request(NORVOFEN_LOGIN_URL, request, "post");
                            JSONObject userJson = new JSONObject(userData);
                            // Only status 1 counts as success; any other value answers 11, while a
                            // non-JSON body or a missing field throws and answers 11 with the
                            // exception message.
                            int status = userJson.getInt("status");

                            switch (status) {
                                case 1:
                                    JSONObject contentJson = userJson.getJSONObject("content");
                                    // If content.uid is present but platform_data is missing,
                                    // mLtUserId is already set when the exception leads to code
                                    // 11.
                                    mLtUserId = contentJson.getString("uid");
                                    JSONObject platformData = userJson.getJSONObject("platform_data");
                                    mUserName = platformData.getString("platform_uid");

                                    Log.d("NorvofenAdapter", "乐堂用户ID: " + mLtUserId);
                                    Log.d("NorvofenAdapter", "Demo用户ID: " + mUserName);
                                    // The whole server reply is passed on as the callback data.
                                    callback.onCallback(10, "登录成功", userJson);
                                    break;
                                default:
                                    callback.onCallback(11, "登录失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onCallback(11, "登录失败，Exception: " + e.getMessage(), null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 防沉迷查询
     */
    @Override
    protected void antiAddictionQuery(final DefaultCallback callback) {
        // Answers code 3 with the unknown-user message on every call, without making any query.
        callback.onCallback(3, "未知用户", null);
    }

    /**
     * 平台切换账号
     */
    @Override
    public void switchAccount() {
        // Clearing the server id first makes createLtOrder answer 11 until ltuserLogin succeeds
        // again.
        mLtUserId = null;
        login();
    }

    /**
     * 平台登出
     */
    @Override
    protected void logout(DefaultCallback callback) {
        // Clearing the id before the parent logout blocks order creation until the next successful
        // server login.
        mLtUserId = null;
        super.logout(callback);
    }

    /**
     * 创建乐堂订单
     */
    @Override
    protected void createLtOrder(DefaultCallback callback) {
        // Needs the id from ltuserLogin; without it the method answers 11 and sends nothing.
        if(mLtUserId == null) {
            callback.onCallback(11, "请先登录", null);
            return;
        }

        try {
            HashMap<String,String> reqData = new HashMap<String, String>();
            reqData.put("userid",mLtUserId);
            // The app, instant and reserve values are looked up by key in getNorvofenInfo, unlike
            // ltuserLogin, which uses getLtAppId.
            reqData.put("appId",getNorvofenInfo().get("LtAppId"));
            reqData.put("instantid",getNorvofenInfo().get("LtInstantId"));
            reqData.put("reserve",getNorvofenInfo().get("LtReserve"));

            JSONObject plat_data = new JSONObject();
            plat_data.put("version", "1");

            reqData.put("plat_type", getAccessPlatform());
            reqData.put("plat_data", plat_data.toString());

            // The request runs on the calling thread. A non-empty orderId answers 10 and an empty
            // one 11; a missing key or a failed request throws and also answers 11.
            String rdata = HttpUtil.request(NORVOFEN_ORDER_URL, reqData, "post");
            JSONObject data = new JSONObject(rdata);
            mLtOrderId = data.getString("orderId");

            Log.d("NorvofenAdapter", "ltUserId: " + mLtUserId);
            Log.d("NorvofenAdapter", "orderId: " + mLtOrderId);

            if (mLtOrderId != null && mLtOrderId.length() >0) {

                callback.onCallback(10, "订单创建成功", null);
            } else {
                callback.onCallback(11, "订单创建失败, orderid=0", null);
            }
        } catch (Exception e) {
            callback.onCallback(11, "订单创建失败", null);
            e.printStackTrace();
        }
    }

    /**
     * 平台支付
     *
     * @param callback
     */
    @Override
    protected void platformPay(final DefaultCallback callback) {
        // The callback is stored before the thread check, so the re-posted call stores the same
        // callback again.
        mPayCallback = callback;
        // The dialog is built on the main thread. From any other thread the method re-posts itself
        // through runOnUiThread and returns, and the re-posted call passes this check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    platformPay(callback);
                }
            });
            return;
        }

        final float density = getActivity().getResources().getDisplayMetrics().density;

        LinearLayout main = new LinearLayout(getActivity());
        main.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        int padding = (int) (10 * density);
        main.setPadding(padding, padding, padding, padding);
        main.setOrientation(LinearLayout.HORIZONTAL);

        TextView text = new TextView(getActivity());
        text.setText("支付金额：");
        main.addView(
                text,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText edit = new EditText(getActivity());// 单位：分
        edit.setHint("单位：分");
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The amount field is prefilled with the MoneyAmount value from getNorvofenInfo, in fen.
        edit.setText((CharSequence) getNorvofenInfo().get("MoneyAmount"));
        main.addView(
                edit,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("确认支付：");
        builder.setView(main);

        builder.setPositiveButton("支付",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String strMoney = edit.getText().toString().trim();
                        int money;
                        try {
                            // The text "100" parses to 100 fen. An empty field, other text, or a
                            // value past the int range such as "3000000000" throws and becomes 0,
                            // which the check below rejects.
                            money = Integer.parseInt(strMoney);
                        } catch (NumberFormatException e) {
                            // 空或非法输入按无效金额处理
                            money = 0;
                        }
                        // Zero and negative amounts only show a message dialog, and no pay
                        // callback is sent for them.
                        if (money <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    getActivity());
                            builder.setMessage("支付金额不正确");
                            builder.setPositiveButton("确定", null);
                            builder.show();
                        } else {
                            // Success is reported as soon as the amount is accepted, before the
                            // server replies; the report below may then send a second code.
                            mPayCallback.onCallback(20,"支付成功",null);

                            //支付后请求服务端，做校验
                            requestServer(money);
                        }
                    }

                    // Posts the payment report on a pool thread, using the name and ids stored by
                    // the earlier steps; platform_orderid is the current time in milliseconds.
                    private void requestServer(final int money) {
                        getThreadPool().execute(new Runnable() {
                            public void run() {
                                try {
                                    HashMap<String, String> reqData = new HashMap<String, String>();
                                    reqData.put("user_name",mUserName);
                                    reqData.put("lt_userid", mLtUserId);
                                    reqData.put("money", money + "");
                                    reqData.put("lt_orderid", mLtOrderId);
                                    reqData.put("platform_orderid",System.currentTimeMillis() + "");
                                    String rdata = HttpUtil.request(NORVOFEN_CALLBACK_URL, reqData, "post");

                                    JSONObject json = new JSONObject(rdata);
                                    int status = json.getInt("status");

                                    // Status 1 answers 20 and any other status answers 21; an
                                    // exception is caught and sends no callback.
                                    switch (status) {
                                        case 1:
                                            mPayCallback.onCallback(20,"支付成功",null);
                                            break;
                                        default:
                                            mPayCallback.onCallback(21,"支付失败",null);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Pressing cancel in the pay dialog answers code 12.
                callback.onCallback(12,"登录取消",null);
            }
        });

        builder.show();
    }

    @Override
    protected void quit(final DefaultCallback callback) {
        // As in platformPay, a call from another thread re-posts itself to the main thread before
        // the dialog is built.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    quit(callback);
                }
            });
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择退出结果：").setIcon(android.R.drawable.ic_dialog_info);

        // Each item's index is the which value below: 0 answers 30 and finishes the activity, 1
        // answers 31, 2 answers 32 and 3 answers 33.
        String[] type = new String[]{"退出成功","退出失败","退出取消","自定义退出"};

        // Item 0 starts checked but sends nothing; a callback fires only when an item is tapped,
        // and every tap then dismisses the dialog.
        builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        callback.onCallback(30,"退出成功",null);
                        // finish is called after the callback, so the callback runs while the
                        // activity is still open.
                        getActivity().finish();
                        break;
                    case 1:
                        callback.onCallback(31,"退出失败",null);
                        break;
                    case 2:
                        callback.onCallback(32,"退出取消",null);
                        break;
                    case 3:
                        callback.onCallback(33,"自定义退出",null);
                        break;
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showToolbar() {
        // Showing and hiding the toolbar only print a toast here.
        printToast("显示工具条");
    }

    @Override
    public void hideToolbar() {
        printToast("隐藏工具条");
    }
}
