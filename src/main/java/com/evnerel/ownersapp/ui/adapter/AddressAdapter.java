/*
 * Shows a list of addresses; each row has a contact name, a phone number, the joined address, a
 * default-address radio button, and edit and delete controls. The list passed to the constructor
 * is held as given and read on demand, so getItemCount and binding reflect what the list holds
 * when the RecyclerView asks. onCreateViewHolder inflates a row and looks up its views once.
 * onBindViewHolder fills those views and attaches new click handlers, which pass the bound
 * position to the single AddressClickListener if one is set.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.AddressQueryData;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so changes the owner makes to this list appear once the owner notifies
     * the adapter.
     */
    private List<AddressQueryData> addresses;
    private AddressClickListener listener;

    /**
     * Can be called before or after rows are bound, because each click handler reads this field at
     * click time.
     */
    public void setOnAddressClickListener(AddressClickListener listener) {
        this.listener = listener;
    }

    public AddressAdapter(List<AddressQueryData> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder instances.
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        final AddressQueryData addressData = addresses.get(position);
        viewHolder.nameView.setText(addressData.getRelationName());
        viewHolder.mobileView.setText(addressData.getRelationPhone());
        // Province, city and detail are joined with no separator, so "A", "B" and "C" show as
        // "ABC".
        String address = addressData.getProvince()+""+addressData.getCity()+""+addressData.getDetailAddr();
        viewHolder.addressView.setText(address);

        // Only the value 1 checks the button; 0 or any other value leaves it unchecked.
        viewHolder.defaultCheckBox.setChecked(addressData.getIsDefault() == 1 ? true : false);

        // Handlers are replaced on every bind, so a recycled row reports the position it was last
        // bound to, not its first one.
        viewHolder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button of an address that is already the default sends no callback.
                if (listener != null && addressData.getIsDefault() != 1) {
                    listener.onSetDefault(position);
                }
            }
        });

        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(position);
                }
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        // A tap anywhere else on the row is reported as selecting that address.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false);
        return new AddressViewHolder(view);
    }

    /**
     * Views are looked up once per holder and reused on every later bind.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameView;
        private TextView mobileView;
        private TextView addressView;
        private RadioButton defaultCheckBox;
        private TextView editView;
        private TextView deleteView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.name);
            mobileView = (TextView) itemView.findViewById(R.id.mobile);
            addressView = (TextView) itemView.findViewById(R.id.address);
            defaultCheckBox = (RadioButton) itemView.findViewById(R.id.default_address_check);
            editView = (TextView) itemView.findViewById(R.id.edit_address);
            deleteView = (TextView) itemView.findViewById(R.id.delete_address);
        }
    }

    /**
     * Every callback receives the position captured at bind time; the owner maps it back to its
     * own list.
     */
    public interface AddressClickListener {
        void onSelect(int position);

        void onDelete(int position);

        void onSetDefault(int position);

        void onEdit(int position);
    }
}
