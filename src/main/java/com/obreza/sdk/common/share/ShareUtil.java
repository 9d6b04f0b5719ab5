/*
 * Shares through Android send intents, either directly or through a dialog listing share targets
 * loaded from an XML raw resource. The direct calls build an ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent and open a chooser. For the dialog path, parse must run first: a background thread reads
 * the resource given to the constructor, creates one ShareInfo per child node by reflection, fills
 * shareList, and posts a message so the handler dismisses the progress dialog. share then needs a
 * non-empty shareList; it builds the list dialog and, on a tap, hands the tapped ShareInfo to
 * ShareParam.share.
 */
package com.obreza.sdk.common.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obreza.sdk.R;
import com.obreza.sdk.common.SaxHandler;
import com.obreza.sdk.common.adapter.AdapterShare;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 用法规则，先构造对象（选择分享解析的xml文件），其次调用parse进行异步解析，接着调用share。
 * 单个分享，可以直接调用shareFile/shareImg等函数。
 *
 *
 */
public class ShareUtil {
    /**
     * Message code the parse thread sends when loading ends; the handler answers it by dismissing
     * the progress dialog.
     */
    private final int WHAT_GET_SHARE = 1;
    private Context context;
    /**
     * Raw resource id of the XML target list; it stays 0 with the one-argument constructor, and
     * parse passes it to openRawResource as is.
     */
    private int resId;
    private AdapterShare adapter;
    /**
     * Progress dialog supplied to parse; shareDialog below is the separate target-list dialog.
     */
    private Dialog dialog;
    private Dialog shareDialog;
    /**
     * Filled by the parse thread and handed to the adapter by share; a non-empty list is what
     * share takes as proof that parsing finished.
     */
    private ArrayList<ShareInfo> shareList = new ArrayList<ShareInfo>();
    private ShareParam shareParam;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * ShareUtil must be created on a thread with a Looper, such as the main thread, for dismiss to
     * run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_GET_SHARE:
                    dismiss();
                    break;
            }
        }
    };

    public ShareUtil(Context context) {
        this.context = context;
    }

    public ShareUtil(Context context, int resId) {
        this.resId = resId;
        this.context = context;
    }

    /*************************************************************************************/
    /**                                                                                 **/
    /**                               单独分享的函数                                    **/
    /**                                                                                 **/
    /*************************************************************************************/
    /**
     * @param title
     * @param desc
     */
    public void shareText(String title, String desc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets any app that accepts sends appear in the chooser.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        // NEW_TASK lets startActivity work when context is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    /**
     * @param title
     * @param desc
     * @param file
     */
    public void shareFile(String title, String desc, String file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null file sends subject and text only; a path to a missing file shows a toast and
        // starts nothing.
        if (file != null) {
            File mFile = new File(file);
            if (!mFile.exists()) {
                toast("文件不存在");
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
        }
        // A single send takes the text as one string, as in shareText.
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    /*************************************************************************************/
    /**                                                                                 **/
    /**                               多个分享的函数                                          **/
    /**                                                                                 **/
    /*************************************************************************************/

    public void shareImageUrl(String title, String desc, String... urlList) {
        // In a multiple send, EXTRA_STREAM holds an ArrayList of Uris and EXTRA_TEXT an ArrayList
        // holding the one description.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (urlList != null) {
            ArrayList<Uri> dataList = new ArrayList<Uri>();
            for (int i = 0; i < urlList.length; i++) {
                // Each string is parsed as a Uri unchanged, so it must already be a full URI; a
                // null urlList leaves out the stream extra entirely.
                dataList.add(Uri.parse(urlList[i]));
            }
            intent.putExtra(Intent.EXTRA_STREAM, dataList);
        }
        ArrayList<CharSequence> textDesc = new ArrayList<CharSequence>();
        textDesc.add(desc);
        intent.putExtra(Intent.EXTRA_TEXT, textDesc);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    public void shareImagePath(String title, String desc, String... pathList) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (pathList != null) {
            ArrayList<Uri> dataList = new ArrayList<Uri>();
            for (int i = 0; i < pathList.length; i++) {
                // Paths become file Uris; unlike shareFile, no existence check is made here.
                dataList.add(Uri.fromFile(new File(pathList[i])));
            }
            intent.putExtra(Intent.EXTRA_STREAM, dataList);
        }
        ArrayList<CharSequence> textDesc = new ArrayList<CharSequence>();
        textDesc.add(desc);
        intent.putExtra(Intent.EXTRA_TEXT, textDesc);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "选择分享"));
    }

    /**
     * Both helpers do nothing when no progress dialog was given, and check isShowing so repeated
     * calls are harmless.
     */
    private void showProgress() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void parse(Dialog dialog) {
        // The previous progress dialog is closed before the new one replaces it.
        if (this.dialog != null) {
            dismiss();
        }
        this.dialog = dialog;
        // Parsing runs only while shareList is empty; once targets are loaded, later calls just
        // store the new dialog without showing it.
        if (shareList == null || shareList.size() == 0) {
            showProgress();
            Thread thread = new Thread() {
                public void run() {
                    // The list is cleared and refilled on this worker thread.
                    shareList.clear();
                    try {
                        SaxHandler sax = new SaxHandler();
                        sax.parse(context.getResources().openRawResource(resId));
                        SaxHandler.XmlNode root = sax.getRoot();
                        int length = root.getChildSize();
                        for (int i = 0; i < length; i++) {
                            SaxHandler.XmlNode node = root.getChild(i);
                            if (node != null) {
                                ShareInfo info = parseInfo(node);
                                if (info != null) {
                                    shareList.add(info);
                                }
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        // Only a missing resource is caught; the message below is still sent, so
                        // the progress dialog closes and shareList stays empty, which share then
                        // reports with a toast.
                        e.printStackTrace();
                    }
                    // Posting to the handler moves the dismiss call off this worker onto the
                    // handler's thread.
                    Message msg = new Message();
                    msg.what = WHAT_GET_SHARE;
                    msg.obj = shareList;
                    handler.sendMessage(msg);
                }

                // 按节点的name属性反射创建对应的ShareInfo子类，子节点作为构造参数
                private ShareInfo parseInfo(SaxHandler.XmlNode node) {
                    ShareInfo shareInfo = null;
                    // E.g. a node with name="SystemShare" gives
                    // com.obreza.sdk.common.share.SystemShare.
                    String pack = "com.obreza.sdk.common.share." + node.getAttrValue("name");
                    try {
                        Class<?> sClass = Class.forName(pack);
                        Bundle bundle = new Bundle();
                        int length = node.getChildSize();
                        for (int i = 0; i < length; i++) {
                            SaxHandler.XmlNode field = node.getChild(i);
                            // Children whose trimmed text is empty are left out, so the target's
                            // Bundle defaults apply, such as a thumbSize of 150.
                            if (field != null && field.value.trim().length() > 0) {
                                bundle.putString(field.getAttrValue("name"), field.value.trim());
                            }
                        }
                        // The class needs a public constructor taking a Bundle; any failure is
                        // caught below and yields null, so that node is skipped.
                        Constructor<?> constructor = sClass.getConstructor(Bundle.class);
                        shareInfo = (ShareInfo) constructor.newInstance(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return shareInfo;
                }
            };
            thread.start();
        }
    }

    private void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /*************************************************************************************/
    /**                                                                                 **/
    /**                               自定义分享的函数                                          **/
    /**                                                                                 **/
    /*************************************************************************************/

    /**
     * @param param               : 初始化好的ShareParam分享参数类
     * @param shareDialogResId    :初始化对话框资源id
     * @param shareDialogItemLayoutId
     */
    public void share(final ShareParam param, int shareDialogResId, int shareDialogItemLayoutId) {
        // A null param only shows a toast; no dialog is built or shown.
        if (param == null) {
            toast("请输入分享的参数");
        } else {
            // An empty shareList means parse has not finished or found no valid targets.
            if (shareList == null || shareList.size() == 0) {
                toast("初始化失败，请先初始化");
                return;
            } else {
                // The dialog, adapter and click listener are built once; later calls reuse them,
                // and the listener shares the param of the latest call.
                shareParam = param;
                if (shareDialog == null) {
                    shareDialog = new Dialog(context, R.style.dialog_mine);
                    // A resource id of 0 selects the library's default dialog layout; any layout
                    // given must contain dialog_share_listview.
                    shareDialog.setContentView(shareDialogResId == 0 ? R.layout.dialog_share : shareDialogResId);
                    shareDialog.setCancelable(true);
                    AdapterView listView = (AdapterView) shareDialog.findViewById(R.id.dialog_share_listview);
                    if (adapter == null) {
                        adapter = new AdapterShare(context);
                        // An item layout id of 0 keeps the adapter's default; since the adapter is
                        // built once, ids passed on later calls have no effect.
                        if (shareDialogItemLayoutId != 0) {
                            adapter.setLayoutId(shareDialogItemLayoutId);
                        }
                        adapter.setListObj(shareList);
                        adapter.setParentView(listView);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The adapter's items are the ShareInfo objects from shareList.
                                ShareInfo info = (ShareInfo) parent.getAdapter().getItem(position);
                                if (info != null) {
                                    shareParam.share(context, info);
                                }
                                // The dialog closes after each tap, once the share has been
                                // dispatched.
                                if (shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                }
                // Shown only when not already visible, so repeated share calls reuse the same
                // dialog.
                if (shareDialog != null) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                }
            }
        }
    }
}
