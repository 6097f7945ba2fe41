/*
 * Shows a fixed About screen: five hard-coded texts go to a stock ArrayAdapter and appear as the
 * rows of a single ListView. There is no click handling and no state beyond the inflated view.
 */
package zenvelix.repeatafterme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import zenvelix.repeatafterme.R;

public class ContactFragment extends Fragment {

    private View rootView;
    /**
     * Each element becomes one list row, in array order. The leading newline leaves an empty first
     * line in the row, and the tabs indent the paragraphs inside it.
     */
    String [] contact = {"\nREPEAT AFTER ME\nNEW CONCEPT ENGLISH - Level 1",
            "License by Example Author - Example Group\n" +
                    "Email: author@mail.example\n" +
                    "Address: Example City",
            "\nAs we known that language area in your brain includes two parts:\n\n" +
                    "-\tThe right area of brain will receive and process information from listening and reading. " +
                    "There is the brain area in which we store information, also known as knowledge sector.\n\n" +
                    "-\tThe left area of brain will produce information from speaking and writing. " +
                    "There is the brain area in which we control things, also known as performance sector.\n\n" +
                    "\tThe natural language processing way in the brain to be fluent in language, we must form a link between knowledge area and performance area. " +
                    "Repeat, Repeat and Repeat again is the only way for the brain to form connection between that two sectors",
            "\n\tBased on Natural Language Processing Mechanism in the brain, the app uses speech processing technology to " +
                    "automatically detect and repeat on each sentence helping the brain of listener to quickly create a connection between knowledge area and performance area.",
            "\n\tWith the listening and repeating method on each sentence, you will quickly become fluent in the language by speaking its loudly or " +
                    "writing down its on paper when listening to each sentence in app."};
    // This variable is to get a reference to the ListView
    private ListView lv;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself. Attaching it here as well would give the view a parent before that happens.
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        lv = (ListView) rootView.findViewById(R.id.listContact);

        // The platform layout simple_list_item_1 is a single TextView, which the adapter fills
        // with each string in turn.
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, contact);

        lv.setAdapter(adapter);
        return rootView;
    }
}
