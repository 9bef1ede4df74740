/*
 * Shows an SVG file in an ImageView. The file at the given path is read and parsed with the Sharp
 * library on an AsyncTask worker thread, and the resulting drawable is set as the image back on
 * the UI thread in onPostExecute.
 */
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.pixplicity.sharp.Sharp;
import com.pixplicity.sharp.SharpDrawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SvgView extends ImageView {

    public SvgView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); //ImageView SVG OR VECTOR DRAWABLE
    }

    public void setSvgPath(String path) throws IOException {
        new AsyncTask<String, Integer, Drawable>() {

            @Override
            protected Drawable doInBackground(String[] paths) {
                SharpDrawable drawable = null;
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(paths[0]);
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                }
                // A missing file leaves the stream null. Returning null then makes onPostExecute
                // pass null to setImageDrawable, which clears the image.
                if (inputStream == null) {
                    return null;
                }

                try {
                    Sharp svg = Sharp.loadInputStream(inputStream);

                    drawable = svg.getDrawable();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                return drawable;
            }
            @Override
            protected void onPostExecute(Drawable drawable) {
                setImageDrawable(drawable);
                cancel(true);
            }

        }.execute(path);
    }
}
