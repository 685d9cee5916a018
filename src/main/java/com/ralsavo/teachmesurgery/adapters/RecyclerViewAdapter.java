/*
 * Fills a RecyclerView with post cards, each showing a title and a thumbnail loaded from the app's
 * files directory. onBindViewHolder tags the card's image view with the image name and starts an
 * ImageSetter task. The task decodes and downscales the file off the main thread, then sets the
 * bitmap only if the view's tag still matches, so a recycled card does not show a stale image.
 * setCellWidth must be called before cards are created, since each new card takes that width.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.R;
import com.ralsavo.teachmesurgery.realms.Post;

import java.io.File;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.PostViewHolder>{

    private List<Post> items;
    /**
     * Holds the image view of the most recently bound card and is overwritten on every bind.
     */
    private ImageView imageView;
    private int cellWidth;
    private Context mContext;

    public void setCellWidth(int cellWidth){
        this.cellWidth = cellWidth;
    }

    public RecyclerViewAdapter(List<Post> items, Context context){
        this.items = items;
        mContext = context;
    }

    public static final class PostViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView image;

        private PostViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txtViewPostName);
            image = (ImageView) itemView.findViewById(R.id.imageViewPost);
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_card, parent, false);
        // Until setCellWidth runs, cellWidth is 0 and the card is created with zero width.
        v.getLayoutParams().width = cellWidth;


        return new PostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PostViewHolder viewHolder, int i) {
        Post item = items.get(i);
        // A post without a title keeps its slot but is hidden; INVISIBLE, unlike GONE, still takes
        // up layout space.
        if(item.getTitle() != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.label.setText(item.getTitle());

            imageView = viewHolder.image;

            String imageName = item.getImage();
            // The card keeps the name of the image it shows now, so a task started for the post
            // it showed before does not land on it.
            imageView.setTag(imageName);
            if(imageName != null){
                String filePathImage = mContext.getFilesDir().getPath() + "/teachmeanatomy/wp-content/uploads/" + imageName;
                ImageSetter imageSetter = new ImageSetter(imageView);
                imageSetter.execute(filePathImage);
            } else {
                // With no image name the picture is cleared here instead of being left over from
                // the post the card showed before.
                imageView.setImageDrawable(null);
            }
        } else {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ImageSetter extends AsyncTask<String , Void, Bitmap> {

        // the view of the cell this task was started for, and the image it was to show
        private final ImageView targetView;
        private final Object imageName;

        ImageSetter(ImageView targetView) {
            this.targetView = targetView;
            // The tag is set just before this task is created, and a task is only started when the
            // name is not null, so imageName is never null in onPostExecute.
            this.imageName = targetView.getTag();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File f = new File(params[0]);
            Bitmap updatedBitmap;
            if (!f.isDirectory()) {
                Bitmap b = BitmapFactory.decodeFile(params[0]);
                if (b != null) {
                    int width = b.getWidth();
                    int height = b.getHeight();
                    int newHeight;
                    int newWidth;
                    // scale the longer side down to 200 and keep the aspect ratio
                    if (width > height) {
                        newWidth = 200;
                        // Integer arithmetic truncates: an 800x600 image becomes 200x150, and a
                        // 300x600 image becomes 100x200.
                        newHeight = height * 200 / width;
                    } else {
                        newHeight = 200;
                        newWidth = width * 200 / height;
                    }
                    updatedBitmap = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
                } else {
                    updatedBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_img);
                }
            }else{
                // A path that names a directory gets the default image, the same as a file that
                // fails to decode.
                updatedBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_img);
            }

            return updatedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if(result != null && targetView != null && imageName.equals(targetView.getTag())) {
                targetView.setImageBitmap(result);
            }
        }
    }
}
