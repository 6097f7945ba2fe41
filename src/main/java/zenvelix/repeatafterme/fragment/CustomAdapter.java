/*
 * Builds one ListView row per lesson map. The constructor keeps the same list it hands to the
 * ArrayAdapter base class, and getCount and getView read that list directly. The row count and
 * texts therefore follow the list's current contents. Each row gets the map's lesson, subject and
 * next values in three TextViews and a fixed icon.
 */
package zenvelix.repeatafterme.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenvelix.repeatafterme.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
    Shows each lesson, stored as a map with the keys "lesson", "subject" and "next",
    as one row of the ListView
*/
public class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

    private Context context;
    private View view;
    private Holder holder;
    private ArrayList<HashMap<String, String>> lessonData;
    private int resource;
    private HashMap<String, String> hashMap;

    public CustomAdapter(Context context, int resource,
                         ArrayList<HashMap<String, String>> lessonData) {

        super(context, resource, lessonData);

        this.context = context;
        this.resource = resource;
        this.lessonData = lessonData;

    }

    @Override
    public int getCount() {

        // A null list yields zero rows instead of failing, so the ListView shows nothing.
        return (lessonData != null) ? lessonData.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new View is inflated on every call, convertView is not reused
        view = inflater.inflate(resource, parent, false);

        // The view, holder and map fields are overwritten on every call and only serve as scratch
        // for the row being built. The holder is not stored on the view.
        holder = new Holder();
        holder.lesson =  (TextView) view.findViewById(R.id.lesson);
        holder.subject = (TextView) view.findViewById(R.id.subject);
        holder.next = (TextView) view.findViewById(R.id.next);

        // position comes from the ListView and stays below getCount, so it is a valid index into
        // lessonData.
        hashMap = lessonData.get(position);

        holder.lesson.setText(hashMap.get("lesson"));
        holder.subject.setText(hashMap.get("subject"));
        holder.next.setText(hashMap.get("next"));

        ImageView imageView =  (ImageView) view.findViewById(R.id.img);
        // Every row shows the same icon; only the three texts differ between rows.
        imageView.setImageResource(R.drawable.ic_lesson);
        return view;
    }

    public class Holder {

        TextView lesson;
        TextView subject;
        TextView next;

    }

}
