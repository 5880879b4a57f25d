/*
 * Shows one icon-only button per UserInfo item in a RecyclerView, covering sharing, social links
 * and logout. Each item's name picks both its icon, through AppConfig.menuIcons, and its click
 * action, while its email field carries the URL or download link that action uses. The adapter's
 * context is captured in onCreateViewHolder and then shared by openUrl, the share intent and
 * showLogoutDialog, so those only work once a holder has been created. Logout asks for
 * confirmation in a dialog, then opens the login screen, runs AppConfig.logout and finishes the
 * current activity.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.UserInfo;

import prirenia.apps.Activity.LoginActivity;
import prirenia.apps.HIC.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder>
{
    /**
     * Kept as the reference passed to the constructor; it must be non-null, because getItemCount
     * and binding read it directly.
     */
    private List<UserInfo> items;
    /**
     * Set from the parent view group in each onCreateViewHolder call; stays null until the first
     * holder is created.
     */
    Context context;

    public class ShareHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        TextView titleView;
        LinearLayout buttonView;

        public ShareHolder(View view)
        {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.ivBottmItem);
            titleView = (TextView) view.findViewById(R.id.tvBottmItem);
            buttonView = (LinearLayout) view.findViewById(R.id.llBtm);
        }
    }

    public ShareAdapter(List<UserInfo> items)
    {
        this.items = items;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; any failure, such as no installed app able to
     * handle it, is printed and ignored, leaving the screen unchanged.
     */
    private void openUrl(String url)
    {
        try
        {
            Intent openInBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(openInBrowser);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void showLogoutDialog(final Activity act)
    {
        try
        {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(act);
            final TextView textView = new TextView(act);
            textView.setText("Do you really want to log out?");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            // Twice the 15dp margin, in pixels, pads the message above and below; at density 2
            // that is 30 px times 2, so 60 px on each side.
            int padding=act.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp)*2;
            textView.setPadding(0,padding,0,padding);
            textView.setVerticalScrollBarEnabled(true);
            textView.setMovementMethod(new ScrollingMovementMethod());
            alertbox.setView(textView);

            alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The login screen is started before AppConfig.logout runs, and the calling
                    // activity is then finished, which removes it from the back stack so pressing
                    // back does not return to it.
                    dialog.dismiss();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    AppConfig.logout(context);
                    act.finish();
                }
            });
            alertbox.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position)
    {
        try
        {
            int pos = holder.getAdapterPosition();
            final UserInfo item = items.get(pos);

            // Rows show only the icon, so the title is cleared on each bind.
            holder.titleView.setText("");

            // The icon resource is looked up by the lower-cased name; if this lookup throws, the
            // outer catch skips the rest of binding and no click listener is set here.
            holder.iconView.setImageResource(AppConfig.menuIcons.get(item.getName().toLowerCase()));
            // AppConfig.iconSize is applied as both height and width, in pixels, as layout params
            // expect.
            holder.iconView.getLayoutParams().height = AppConfig.iconSize;
            holder.iconView.getLayoutParams().width = AppConfig.iconSize;

            holder.buttonView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if (item.getName().equalsIgnoreCase("facebook"))
                        {
                            // Facebook, website, Instagram, Twitter, LinkedIn and review all open
                            // the stored URL the same way.
                            openUrl(item.getEmail());
                        } else if (item.getName().equalsIgnoreCase("website"))
                        {
                            openUrl(item.getEmail());
                        } else if (item.getName().equalsIgnoreCase("instagram"))
                        {
                            openUrl(item.getEmail());
                        } else if (item.getName().equalsIgnoreCase("twitter"))
                        {
                            openUrl(item.getEmail());
                        } else if (item.getName().equalsIgnoreCase("linkedin"))
                        {
                            openUrl(item.getEmail());
                        } else if (item.getName().equalsIgnoreCase("review"))
                        {
                            openUrl(item.getEmail());
                        } else if (item.getName().equalsIgnoreCase("app_share"))
                        {
                            // Shares plain text naming the app, with the item's email value
                            // inserted as the download link, through a system chooser titled Share
                            // via.
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBody = "Hi, check out " + context.getResources().getString(R.string.app_name) + "! Click on " + item.getEmail() + " to download the Mobile App";
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } else if (item.getName().equalsIgnoreCase("logout"))
                            showLogoutDialog((Activity) context);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share, parent, false);
        // Updated on every holder creation so openUrl and the dialogs use the context of the view
        // group being filled.
        context = parent.getContext();
        return new ShareHolder(view);
    }
}
