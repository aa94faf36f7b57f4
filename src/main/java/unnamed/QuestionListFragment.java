/*
 * Lists question items from the shared list in QuestionModels, flips an item's checked flag on tap
 * and shows the empty view when the list has nothing. loadQuestions rebuilds the shared list from
 * a JSON array. onResume notifies the adapter again so that changes made while the fragment was
 * not resumed show up.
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
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static QuestionListFragment instance;
	private Context appContext;
	private QuestionAdapter adapter;
	private ListView listView;

	/**
	 * Returns one cached fragment for the whole process, creating it on the first call.
	 */
	public static QuestionListFragment getInstance() {
		if (instance == null) {
			instance = new QuestionListFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		adapter = new QuestionAdapter(appContext,
				QuestionModels.getQuestionItems());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				ResourceIds.LayoutIds.questionListLayout, null);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		TextView emptyView = (TextView) rootView
				.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes straight into the shared list, so that list's order has to match the
		// rows the adapter shows.
		QuestionModels.QuestionItem item = (QuestionModels.QuestionItem) QuestionModels
				.getQuestionItems().get(position);
		item.checked = !item.checked;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Null or empty input keeps the current list; otherwise the list is cleared first, and a parse
	 * error keeps only the entries read before it. Each object needs "user_service_question" and
	 * "user_service_answer" strings, which QuestionItem URL-decodes.
	 */
	public final void loadQuestions(String json) {
		if (!TextUtils.isEmpty(json)) {
			QuestionModels.getQuestionItems().clear();
			try {
				JSONArray dataArray = new JSONArray(json);
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject obj = dataArray.getJSONObject(i);
					QuestionModels.addQuestion(new QuestionModels.QuestionItem(obj
							.getString("user_service_question"), obj
							.getString("user_service_answer")));
				}
				// The adapter is null until onCreate runs, so a load before then only fills the
				// shared list, and the refresh in onResume shows it later.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
