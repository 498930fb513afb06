/*
 * Lists products as rows in a RecyclerView, one row per entry in the list given to the
 * constructor. Each row inflates list_item_add_device and binds a Product through
 * ProductSelectionViewHolder, showing its name, image, an optional message line, and an in-range
 * highlight. Tapping a row passes the product's peripheral type to the listener set by
 * addOnItemClickListener. That listener must be set before any row is tapped, because the click
 * handler calls it directly.
 */
package com.wellevex.selnotra.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.selnotra.R;
import com.wellevex.selnotra.pojos.Product;
import com.wellevex.selnotra.ui.activity.interfaces.IListItemClickListener;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.ProductSelectionViewHolder> {

    /**
     * Held by reference, not copied, so the item count and bound rows always reflect the caller's
     * list as it is when read.
     */
    private List<Product> mProductsList;
    private IListItemClickListener iListItemClickListener;

    public AddDeviceAdapter(List<Product> productList) {
        mProductsList = productList;
    }

    @NonNull
    @Override
    public ProductSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_device, parent, false);
        return new ProductSelectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductSelectionViewHolder holder, int position) {
        holder.bind(mProductsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mProductsList.size();
    }

    public class ProductSelectionViewHolder extends RecyclerView.ViewHolder {

        private TextView productName;
        private TextView productMessage;
        private ImageView productImage;
        private TextView productSetup;
        private RelativeLayout productItemLayout;

        ProductSelectionViewHolder(@NonNull View view) {
            super(view);
            productName = view.findViewById(R.id.productName);
            productMessage = view.findViewById(R.id.productMsg);
            productSetup = view.findViewById(R.id.productSetup);
            productImage = view.findViewById(R.id.productImage);
            productItemLayout = view.findViewById(R.id.product_item_layout);
        }

        void bind(Product product) {
            productName.setText(product.getProductName());
            // The accessibility description is the peripheral type's string form in lower case,
            // not the visible name.
            productName.setContentDescription(product.getPeripheralType().toString().toLowerCase());
            productImage.setImageResource(product.getProductImage());

            // The product's message only decides whether the line shows. When shown, the text is
            // always the fixed string resource, not the product's own message.
            productMessage.setVisibility(TextUtils.isEmpty(product.getProductMsg()) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(product.getProductMsg())) {
                productMessage.setText(R.string.add_product_rnp_product_detail);
            }

            boolean isValidProduct;
            isValidProduct = product.isInRange();

            Context context = productItemLayout.getContext();

            // Both branches set the background and the setup label, so a recycled holder never
            // keeps the look of an earlier product.
            productItemLayout.setBackground(context.getDrawable(isValidProduct ? R.drawable.bg_card_view_blue_border : R.drawable.cardview_white_border));
            productSetup.setVisibility(isValidProduct ? View.VISIBLE : View.GONE);

            // A new listener is set on every bind. It reads the adapter's listener field at click
            // time, so a listener set after binding is still used.
            itemView.setOnClickListener(v -> {
                    iListItemClickListener.onItemClick(product.getPeripheralType());
            });
        }
    }

    /**
     * Replaces any listener set earlier; only one is kept.
     */
    public void addOnItemClickListener(IListItemClickListener iListItemClickListener) {
        this.iListItemClickListener = iListItemClickListener;
    }

}
