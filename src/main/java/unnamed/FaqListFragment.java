/*
 * Shows FAQ entries from the shared list in QuestionModels and flips an entry's checked flag when
 * it is tapped. onCreate builds the adapter over that list, and onCreateView attaches it to the
 * list view, so onCreate must run first. loadFaqs rebuilds the shared list from a JSON array and
 * notifies the adapter. Item clicks index into the same shared list by position.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FaqListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static FaqListFragment instance;
	private Context appContext;
	private FaqAdapter adapter;
	private ListView listView;

	/**
	 * Returns one cached fragment for the whole process, creating it on the first call; every
	 * later call gets the same object.
	 */
	public static FaqListFragment getInstance() {
		if (instance == null) {
			instance = new FaqListFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		// The adapter is built over the list returned by getFaqItems, the same object that
		// loadFaqs and onItemClick change.
		adapter = new FaqAdapter(appContext, QuestionModels.getFaqItems());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceIds.LayoutIds.faqListLayout,
				container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes straight into the shared list, so that list's order has to match the
		// rows the adapter shows.
		QuestionModels.FaqItem item = (QuestionModels.FaqItem) QuestionModels
				.getFaqItems().get(position);
		item.checked = !item.checked;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Expects an array of title and content entries. Null or empty input
	 * keeps the current list. Otherwise the list is cleared first, and a parse error leaves only
	 * the entries read before it.
	 */
	public final void loadFaqs(String json) {
		if (!TextUtils.isEmpty(json)) {
			QuestionModels.getFaqItems().clear();
			try {
				JSONArray dataArray = new JSONArray(json);
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject faqObj = dataArray.getJSONObject(i);
					// Each entry's id is its array index as text; for example, the third object
					// gets "2".
					QuestionModels.addFaq(new QuestionModels.FaqItem(i + "", faqObj
							.getString("title"), faqObj.getString("content")));
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
