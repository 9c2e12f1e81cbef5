/*
 * Builds the small preview views shown inside a forwarded-message bubble, with one method per
 * content kind: a sender-line list, plain text, image, merged conversation, location, file and
 * link. Each method clears the target layout, inflates a view and fills it from the message JSON.
 * Every kind except the text-only two also attaches a click that opens the matching detail screen.
 * setContext and setMessages must be called first, because the image and link click handlers read
 * mContext and messages rather than their arguments. JSON errors are caught and printed.
 */
package com.daltenor.mechat.chatforward;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.tools.MeChatUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.chat.ForwardListActivity;
import com.daltenor.mechat.ui.activity.chat.ShowImageActivity;
import com.daltenor.mechat.ui.activity.chatfile.FileActivity;
import com.daltenor.mechat.ui.activity.chatlocation.LocationDetailActivity;
import com.daltenor.mechat.ui.activity.web.SimpleWebViewActivity;
import com.belralio.im.tools.LogUtil;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardViewRenderer {

    /**
     * Read only by the image and link click handlers; the other methods use the context passed to
     * them.
     */
    Context mContext;
    /**
     * Full message list of the forwarded conversation, scanned by the image click to build the
     * gallery.
     */
    private JSONArray messages;

    public void setMessages(JSONArray messages) {
        this.messages = messages;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void showForwardList(Context context, LinearLayout linearLayout, JSONArray result) {
        // Each row reads name:tx and uses the chat-list font size for the current SIZE_LEVEL.
        // Single-item previews use the forward-message size instead.
        try {
            linearLayout.removeAllViews();
            // preview shows at most four entries
            int length = 4;
            if (result.length() < 4) {
                length = result.length();
            }
            for (int i = 0; i < length; i++) {
                JSONObject item = result.getJSONObject(i);
                TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.view_forward, null);
                content.setTextSize(MeChatUtils.getChatListMsg(MeChatUtils.SIZE_LEVEL,context));
                content.setText(item.optString("name") + ":" + item.optString("tx"));
                linearLayout.addView(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showTextForward(Context context, LinearLayout linearLayout, JSONObject result) {
        try {
            linearLayout.removeAllViews();

            TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.view_forward_text, null);
            content.setText(result.optString("tx"));
            content.setTextSize(MeChatUtils.getChatForwardMsg(MeChatUtils.SIZE_LEVEL,context));
            linearLayout.addView(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reused by every image click and handed by reference to MeChatUtils.mUrlList, so a later
     * click clears and refills the same list the previous viewer received.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    public void showImageForward(Context context, LinearLayout linearLayout, JSONObject result) {
        try {
            linearLayout.removeAllViews();

            ImageView img = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_forward_image, null);
            final String url = result.optString("url");
            GlideLoadUtils.getInstance().loadUrlRound(context,url,img,R.mipmap.group_defult);
            linearLayout.addView(img);

            // The listener is set on the container, not the image view, so a tap anywhere in the
            // bubble opens the viewer.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        imageUrls.clear();
                        // Collects the url of every message whose msgType is 1, in list order. For
                        // example, messages of types 1, 0 and 1 give two URLs. The tapped image's
                        // url is passed separately as the url extra.
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject item = messages.getJSONObject(i);
                            if (item.optInt("msgType") == 1) {
                                String imgUrl = item.optString("url");
                                imageUrls.add(imgUrl);
                            }

                        }
                        Intent imgIntent = new Intent(mContext, ShowImageActivity.class);
                        imgIntent.putExtra("url", url);
                        MeChatUtils.mUrlList = imageUrls;
                        mContext.startActivity(imgIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showMergedForward(final Context context, final LinearLayout linearLayout, final JSONObject result) {
        try {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_item_child_forward,null);
            TextView txTitle = (TextView) convertView.findViewById(R.id.tx_title);
            LinearLayout linearLayoutContent = (LinearLayout) convertView.findViewById(android.support.design.R.id.container);
            // The merge field holds the nested conversation as a JSON string with a title and a
            // msg array. It is parsed before the layout is cleared, so malformed JSON leaves the
            // previous views in place.
            final JSONObject merged = new JSONObject(result.optString("merge"));

            txTitle.setText(merged.optString("title"));
            txTitle.setTextSize(MeChatUtils.getChatForwardMsg(MeChatUtils.SIZE_LEVEL,context));
            JSONArray mergeList = merged.getJSONArray("msg");
            linearLayout.removeAllViews();

            // Uses the same four-row cap as showForwardList: a merge of 7 messages previews 4
            // rows, and one of 3 previews all 3. Rows go into the inner container of the inflated
            // item, not into linearLayout.
            int length = 4;
            if (mergeList.length() < 4) {
                length = mergeList.length();
            }
            for (int i = 0; i < length; i++) {
                JSONObject item = mergeList.getJSONObject(i);

                TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.view_forward, null);
                content.setText(item.optString("name") + ":" + item.optString("tx"));
                content.setTextSize(MeChatUtils.getChatListMsg(MeChatUtils.SIZE_LEVEL,context));
                linearLayoutContent.addView(content);
            }
            linearLayout.addView(convertView);
            // Opens the full merged list by passing the whole parsed object, not only the
            // previewed rows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ForwardListActivity.class);
                    intent.putExtra("data", merged.toString());
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showLocationForward(final Context context, LinearLayout linearLayout, final JSONObject result) {
        try {
            // The label is tx followed directly by the location title, with no separator. The
            // coordinates are forwarded as strings exactly as stored.
            final String locationTitle = result.optString("locationTitle");
            linearLayout.removeAllViews();

            TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.view_forward_text, null);
            content.setText(result.optString("tx") + locationTitle);
            content.setTextSize(MeChatUtils.getChatForwardMsg(MeChatUtils.SIZE_LEVEL,context));
            linearLayout.addView(content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LocationDetailActivity.class);
                    intent.putExtra("lat", result.optString("lat"));
                    intent.putExtra("lon", result.optString("lon"));
                    intent.putExtra("name", locationTitle);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFileForward(final Context context, LinearLayout linearLayout,final JSONObject result) {
        try {
            LogUtil.i(result.toString());
            // File details sit in a nested JSON string under fileInfo, while objectKey comes from
            // the outer message. A missing fileSize becomes 0, and an unparsable fileInfo leaves
            // the old layout contents.
            String fileInfoStr = result.optString("fileInfo");
            JSONObject jsonObject = new JSONObject(fileInfoStr);
            final String objectKey = result.optString("objectKey");
            final String fileName = jsonObject.optString("fileName");
            final Long fileSize = jsonObject.optLong("fileSize");
            final String bucketName = jsonObject.optString("bucketName");
            linearLayout.removeAllViews();

            TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.view_forward_text, null);
            content.setText(result.optString("tx") + fileName);
            content.setTextSize(MeChatUtils.getChatForwardMsg(MeChatUtils.SIZE_LEVEL,context));
            linearLayout.addView(content);

            // The click passes the storage key, bucket, name and size to the file screen, which
            // gets no other reference to the message.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileActivity.class);
                    intent.putExtra("objectKey", objectKey);
                    intent.putExtra("INTENT_FILE_NAME", fileName);
                    intent.putExtra("bucketName", bucketName);
                    intent.putExtra("INTENT_FILE_SIZE", fileSize);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLinkForward(Context context, LinearLayout linearLayout, final JSONObject result) {
        try {
            linearLayout.removeAllViews();

            TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.view_forward_text, null);
            // The whole tx string is used both as the visible text and as the address opened in
            // the web view.
            final String text = result.optString("tx");
            content.setText(text);
            content.setTextSize(MeChatUtils.getChatForwardMsg(MeChatUtils.SIZE_LEVEL,context));
            linearLayout.addView(content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses mContext, so setContext must have been called beforehand; the context
                    // argument is not used in this handler.
                    SimpleWebViewActivity.Companion.start(mContext,text);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
