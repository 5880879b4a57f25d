/*
 * Binds member choices to rows that show a photo loaded with Glide, the name and the spouse, plus
 * an email button and a call button. Each button is shown only when the member has a non-empty
 * email or phone, and its click listener is set in that same branch. The email button opens a
 * chooser for an ACTION_SEND intent addressed to the member. The call button hands the number to
 * AppConfig.callNumber. An exception while binding a row, such as one from a null email or phone,
 * is caught and logged, and the rest of that row keeps its earlier content.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.Choice;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import prirenia.apps.HIC.R;

import java.util.List;

public class LeadershipAdapter extends RecyclerView.Adapter<LeadershipAdapter.MemberHolder> {

    Context context;
    /**
     * Held by reference; ExpandableGroupAdapter passes in a group's options list directly.
     */
    private List<Choice> members;

    public LeadershipAdapter(Context context, List<Choice> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int i) {

        try {

            // The listeners below capture the member found at this position.
            final int position = holder.getAdapterPosition();
            final Choice member = members.get(position);

            // member_default is shown while the photo loads and again if the load fails.
            Glide.with(this.context)
                    .load(member.getImage()).dontAnimate()
                    .placeholder(R.drawable.member_default)
                    .error(R.drawable.member_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.photoView);

            holder.nameView.setText(member.getName());
            holder.spouseView.setText(member.getSpouse());

            // An empty email hides the button; a listener from an earlier bind stays attached, but
            // a GONE view receives no taps.
            if (member.getEmail().equalsIgnoreCase("")) {
                holder.emailButton.setVisibility(View.GONE);
            } else {
                holder.emailButton.setVisibility(View.VISIBLE);
                holder.emailButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {

                            // The empty check is repeated at tap time, and a toast is shown in
                            // place of the chooser if the email is empty by then.
                            if (!member.getEmail().equalsIgnoreCase("")) {

                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // The message/rfc822 type narrows the chooser to apps that handle
                                // email messages.
                                intent.setType("message/rfc822");
                                // EXTRA_EMAIL takes a String array, so the single address is
                                // wrapped in one.
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{member.getEmail()});
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                intent.putExtra(Intent.EXTRA_TEXT, "Text");
                                context.startActivity(Intent.createChooser(intent, "Send mail..."));

                            } else {
                                Toast.makeText(context, "Email not available", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // The phone is trimmed here, so a number made only of spaces also hides the button;
            // the tap check below compares the untrimmed value.
            if (member.getPhone().trim().equalsIgnoreCase("")) {
                holder.callButton.setVisibility(View.GONE);
            } else {
                holder.callButton.setVisibility(View.VISIBLE);
                holder.callButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!member.getPhone().equalsIgnoreCase("")) {

                            AppConfig.callNumber(member.getPhone(), context);

                        } else {
                            Toast.makeText(context, "Phone number not available", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_leadership, parent, false);
        return new MemberHolder(v);
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView emailButton;
        public ImageView callButton;
        TextView nameView;
        TextView spouseView;

        public MemberHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.MemberImage);
            emailButton = (ImageView) itemView.findViewById(R.id.ivEmail);
            callButton = (ImageView) itemView.findViewById(R.id.ivCall);
            nameView = (TextView) itemView.findViewById(R.id.MemberName);
            spouseView = (TextView) itemView.findViewById(R.id.MemberSpouce);
        }
    }

}
