/*
 * Prompts for camera and microphone access through two rows. The caller reports each permission's
 * state with updateCamera and updateMicro, which swap each row's granted and denied layouts and
 * show or hide a refused icon. Whichever update leaves both permissions allowed dismisses the
 * dialog. Tapping a row that is not yet allowed forwards to the PermissionListener, and the close
 * button just dismisses. The layout is bound in the constructor, so the update methods work before
 * show.
 */
package com.lorleria.mvpowerui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorleria.mvpowerui.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RelativeLayout cameraLayout;
    private RelativeLayout cameraYesLayout;
    private RelativeLayout cameraNoLayout;
    private RelativeLayout microLayout;
    private RelativeLayout microYesLayout;
    private RelativeLayout microNoLayout;
    private ImageView cameraRefuseIcon;
    private ImageView microRefuseIcon;
    private ImageView closeButton;
    private PermissionListener permissionListener;
    /**
     * Boxed flags that start false, so the dialog closes itself only after both update methods
     * have reported open. Passing null as open or refuse to either method throws when it is
     * unboxed.
     */
    private Boolean microAllowed = false;
    private Boolean cameraAllowed = false;

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Blocks dismissal by touching outside the dialog. The back key keeps the default Dialog
        // behaviour.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_apply_for_layout);
        bindViews();
    }

    /**
     * Records whether the camera is allowed and toggles its two layouts to match.
     */
    public void updateCamera(Boolean open, Boolean refuse) {
        if (open) {
            cameraAllowed = true;
            cameraYesLayout.setVisibility(View.VISIBLE);
            cameraNoLayout.setVisibility(View.GONE);
        } else {
            cameraAllowed = false;
            cameraYesLayout.setVisibility(View.GONE);
            cameraNoLayout.setVisibility(View.VISIBLE);
        }
        // Independent of open, so the caller can show the refused icon together with either the
        // granted or the denied state.
        if (refuse) {
            cameraRefuseIcon.setVisibility(View.VISIBLE);
        } else {
            cameraRefuseIcon.setVisibility(View.GONE);
        }
        // Close once both permissions are granted
        if (microAllowed && cameraAllowed) {
            dismiss();
        }

    }

    public void updateMicro(Boolean open, Boolean refuse) {
        if (open) {
            microAllowed = true;
            microYesLayout.setVisibility(View.VISIBLE);
            microNoLayout.setVisibility(View.GONE);
        } else {
            microAllowed = false;
            microYesLayout.setVisibility(View.GONE);
            microNoLayout.setVisibility(View.VISIBLE);
        }
        if (refuse) {
            microRefuseIcon.setVisibility(View.VISIBLE);
        } else {
            microRefuseIcon.setVisibility(View.GONE);
        }



        // Same check as in updateCamera, so whichever update arrives second with both allowed
        // closes the dialog.
        if (microAllowed && cameraAllowed) {
            dismiss();
        }
    }

    /**
     * Adds nothing, because the content view is already set in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The views can be looked up before the dialog is shown, because initViews set the content
     * view first.
     */
    private void bindViews() {
        cameraLayout = (RelativeLayout) findViewById(R.id.camera_layout);
        cameraYesLayout = (RelativeLayout) findViewById(R.id.camera_yes_layout);
        cameraNoLayout = (RelativeLayout) findViewById(R.id.camera_no_layout);
        microLayout = (RelativeLayout) findViewById(R.id.micro_layout);
        microYesLayout = (RelativeLayout) findViewById(R.id.micro_yes_layout);
        microNoLayout = (RelativeLayout) findViewById(R.id.micro_no_layout);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        cameraRefuseIcon = (ImageView) findViewById(R.id.camera_refuse_icon);
        microRefuseIcon = (ImageView) findViewById(R.id.micro_refuse_icon);
        cameraLayout.setOnClickListener(this);
        microLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_layout) {
            // Ignored when no listener is set, or when the camera is already allowed, so a granted
            // row is not requested again.
            if (permissionListener != null && !cameraAllowed) {
                permissionListener.onCameraClick();
            }

        } else if (id == R.id.micro_layout) {
            if (permissionListener != null && !microAllowed) {
                permissionListener.onMicroClick();
            }

        } else if (id == R.id.btn_close) {
            // Closes without telling the listener.
            dismiss();
        }
    }

    public interface PermissionListener{
        void onCameraClick();
        void onMicroClick();
    }
}
