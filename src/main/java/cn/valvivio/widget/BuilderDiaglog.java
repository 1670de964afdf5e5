/*
 * Builds a MaterialDialog once in the constructor from the given title and message, adding a
 * positive and a negative button. The dialog is never shown here, so callers fetch it with
 * getDialog() and show it themselves. The context field is filled only through setContext.
 */
package cn.valvivio.widget;

import android.content.Context;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

public class BuilderDiaglog {
    private Context mContext;
    private MaterialDialog mDialog;

    public BuilderDiaglog(Context context, String msg, String title) {

        // Both buttons simply dismiss the dialog
        mDialog = new MaterialDialog(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mDialog can be read inside the listener because clicks only arrive after
                        // the constructor has finished assigning it.
                        mDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public MaterialDialog getDialog() {
        return mDialog;
    }


}
