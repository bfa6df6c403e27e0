/*
 * Binds the shared JixStudio_CommonUtilities.arrAppList into a RecyclerView grid. Each card shows
 * the app title, an image loaded by Picasso from its image path, a rating picked from its code,
 * and an install button tinted with its colour. Tapping a card opens the market listing for its
 * package. The adapter keeps no copy of the list, so counts and items are read from the shared
 * list at each call.
 */
package helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jixstudio.couplephotosuit.R;
import com.squareup.picasso.Picasso;

public class JixStudio_CustomAllAppGrid extends RecyclerView.Adapter<JixStudio_CustomAllAppGrid.ViewHolder> {
    private Context mContext;

    /**
     * The context is used to start the market intent and for Picasso loading.
     */
    public JixStudio_CustomAllAppGrid(Context context) {
        mContext = context;
    }

    @Override
    public JixStudio_CustomAllAppGrid.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jix_studio_helper_adapter_applist, parent, false);
        return new JixStudio_CustomAllAppGrid.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(JixStudio_CustomAllAppGrid.ViewHolder holder, final int position) {
        JixStudio_AppList app = JixStudio_CommonUtilities.arrAppList.get(position);

        // The card's view id holds its position so the click handler can look the app up again.
        // For example, position 3 gives id 3 and then arrAppList.get(3). A failure, such as no app
        // handling market:, is swallowed.
        holder.card_view.setId(position);
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int id = v.getId();
                    JixStudio_AppList clickedApp = JixStudio_CommonUtilities.arrAppList.get(id);
                    Intent browse = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + clickedApp.getPackageName()));
                    mContext.startActivity(browse);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        try {
            int code = app.getCode();
            // The remainder by 4 is checked first, so code 8 gives 4.5, code 10 gives 4, code 20
            // gives 4.5 (divisible by 4), and code 7 gives 5.
            if (code % 4 == 0) {
                holder.ratingBar.setRating(4.5f);
            } else if (code % 10 == 0) {
                holder.ratingBar.setRating(4f);
            } else {
                holder.ratingBar.setRating(5f);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        holder.textView.setText(app.getTitle());
        // To display the image from link to imageview
        Picasso.with(mContext).load(app.getImgPath()).into(holder.imageView);

        try {
            View btnInstall = holder.card_view.findViewById(R.id.btn_intall);
            // Color.parseColor throws on a string it cannot parse. The exception is caught, and
            // the button then keeps the colour from its layout.
            btnInstall.setBackgroundColor(Color.parseColor(app.getButtonColor()));
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return JixStudio_CommonUtilities.arrAppList.size(); // Number of items in the list
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat the findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public RatingBar ratingBar;
        public CardView card_view;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_title);
            imageView = itemView.findViewById(R.id.iv);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
