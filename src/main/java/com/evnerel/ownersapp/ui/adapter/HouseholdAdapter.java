/*
 * Lists the members of a household, each row showing a name, a mobile number and a role label. The
 * host registers a HouseholdDeleteListener through setDeleteListener, and each row's delete button
 * hands its bean to that listener; role 0 rows hide the button. Tapping the phone number opens a
 * confirm dialog built on the adapter's context. Its confirm button starts an ACTION_CALL intent
 * only when the number is non-empty and the CALL_PHONE permission is already granted; otherwise
 * nothing happens.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseholdBean;

public class HouseholdAdapter extends RecyclerArrayAdapter<HouseholdBean> {
    /**
     * This callback is optional; while it is unset, delete taps do nothing.
     */
    private HouseholdDeleteListener listener;
    /**
     * The confirm dialog and startActivity both use this context, so it should be an activity
     * context rather than the application context.
     */
    private Context context;

    public void setDeleteListener(HouseholdDeleteListener listener) {
        this.listener = listener;
    }

    public interface HouseholdDeleteListener {
        void onDelete(HouseholdBean bean);
    }

    public HouseholdAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HouseholdViewHolder(parent);
    }

    class HouseholdViewHolder extends BaseViewHolder<HouseholdBean> {

        private TextView nameView;
        private TextView phoneView;
        private TextView typeView;
        private TextView deleteButton;

        public HouseholdViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_household);

            nameView = $(R.id.tv_name);
            phoneView = $(R.id.tv_phone);
            typeView = $(R.id.tv_type);
            deleteButton = $(R.id.btn_del);
        }

        @Override
        public void setData(final HouseholdBean bean) {
            nameView.setText(bean.getPersonName());
            phoneView.setText(bean.getMobile());
            int personType = bean.getPersonType();
            // Role codes map 0 to owner, 1 to tenant and 2 to family member. Any other code clears
            // the label, so a recycled row never shows stale text.
            switch (personType) {
                case 0:
                    typeView.setText("业主");
                    break;
                case 1:
                    typeView.setText("租户");
                    break;
                case 2:
                    typeView.setText("家属");
                    break;
                default:
                    typeView.setText("");
                    break;
            }
            // Owners (code 0) get no delete button. The visibility is set again on every bind
            // because holders are recycled.
            deleteButton.setVisibility(personType == 0 ? View.GONE : View.VISIBLE);
            // The listeners are set anew on each bind so that they capture the current bean, not
            // the one a recycled holder showed before.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(bean);
                    }
                }
            });
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setMessage("确定拨打该电话?");
                    builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String mobile=bean.getMobile();
                            // When the mobile is null or empty, the confirm button does nothing.
                            if(!TextUtils.isEmpty(mobile)){
                                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
                                // Only dial when the call permission is granted
                                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    builder.show();
                }
            });
        }
    }
}
