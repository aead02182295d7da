/*
 * Shows, one month at a time, the calendar events stored for one job, held as JSON strings in the
 * local database, and lets the user add an upcoming event to the device calendar. onResume
 * resolves the job id and loads the events. When nothing is loaded, it starts GetCalenderEvents,
 * whose onPostExecute sets fromServer and calls onResume again; that second pass then shows the
 * list or an empty message instead of fetching again. thisMonthEvents filters and sorts one
 * month's events into monthWiseEvents, which EventsListAdapter reads when it is built. The filter
 * buttons and the month dialog feed a chosen month and year back into thisMonthEvents, and pull to
 * refresh refetches and replaces the stored events.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Products;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CalendarEventsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	private View headerView;
	private RelativeLayout inflatedlayout;
	private ListView eventsListView;
	private TextView noEventsTextView;
	/**
	 * Holds at most one entry, keyed "<month name>, <year>", and is rebuilt by each
	 * thisMonthEvents call; EventsListAdapter copies from it in its constructor, so it must be
	 * filled before the adapter is created.
	 */
	private HashMap<String, ArrayList<String>> monthWiseEvents;
	private Context mContext;
	private SwipeRefreshLayout pullToRefreshLayout;
	private OnGoDaoImpl mDaoImpl;
	/**
	 * One JSON object string per event, as returned from the database for jobId; null means
	 * nothing was loaded, which makes onResume fetch from the server.
	 */
	private ArrayList<String> allEventsStrings;
	private Gson gson;
	private Button filterButn;
	private String jobId;
	private Products eventsResponse;
	/**
	 * Set after a server fetch finishes so that the following onResume shows an empty message
	 * rather than starting another fetch.
	 */
	private boolean fromServer = false;
	private int monthIds[] = { R.string.january, R.string.february, R.string.march,
			R.string.april, R.string.may, R.string.june, R.string.july,
			R.string.august, R.string.september, R.string.october,
			R.string.november, R.string.december };
	/**
	 * Month names filled in onCreateView from monthIds; indexes 0 to 11 match both Calendar.MONTH
	 * and DatePicker.getMonth(), which are zero-based.
	 */
	private String months[] = new String[12];
	/**
	 * inputFormat is the shape that every stored startDate and endDate must have; the other three
	 * only produce display text for the header, the row date and the row time.
	 */
	private DateFormat inputFormat, monthFormat, timeFormat, dateFormat;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// A null container means there is nowhere to show the fragment, so no layout is inflated.
		if (container == null) {
			return null;
		}
		// A layout kept from an earlier call is detached from its old parent first, since a view
		// can have only one parent.
		if (inflatedlayout != null) {
			ViewGroup parent = (ViewGroup) inflatedlayout.getParent();
			if (parent != null)
				parent.removeView(inflatedlayout);
		}
		try {
			inflatedlayout = (RelativeLayout) inflater.inflate(
					R.layout.fragment_calevents, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}

		pullToRefreshLayout = (SwipeRefreshLayout) inflatedlayout.findViewById(R.id.calendarPtrLayout);
		eventsListView = (ListView) inflatedlayout.findViewById(R.id.list_calender_events);
		noEventsTextView = (TextView) inflatedlayout.findViewById(R.id.noeventstext);
		filterButn = (Button) inflatedlayout.findViewById(R.id.filterButton);

		Utils.setFont(noEventsTextView, Utils.droidSerif, "TextView");
		Utils.setFont(filterButn, Utils.regular_Font, "Button");
		mDaoImpl = new OnGoDaoImpl(mContext);
		monthWiseEvents = new HashMap<String, ArrayList<String>>();
		gson = new Gson();
		inputFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
		monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);
		timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
		dateFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
		Resources res = getResources();
		for (int n = 0; n < 12; n++) {
			months[n] = res.getString(monthIds[n]);
		}

		pullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme, R.color.app_theme, R.color.app_theme);
		pullToRefreshLayout.setOnRefreshListener(this);
		// Inflated without a parent; addHeaderView fills its title and filter button later, and
		// the visibility switches in this class show or hide it.
		headerView = inflater.inflate(R.layout.events_headeritem, null);
		// The header is added before any adapter is set, and it takes list position 0.
		// It carries no data and is not selectable, so an item click never reaches it.
		eventsListView.addHeaderView(headerView, null, false);
		// parent.getAdapter() is the list's header-wrapping adapter, so getItem(position) already
		// accounts for the header row. Using EventsListAdapter directly with position would be off by
		// one.
		eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Formatting the current time and parsing it back drops the milliseconds, so
					// both dates are compared at the one-second precision of inputFormat.
					Date presentTime = inputFormat.parse(inputFormat.format(Calendar.getInstance().getTime()));
					Date eventTime = inputFormat.parse(getName("startDate", parent.getAdapter().getItem(position).toString()));
					// Only events that start after now open the calendar editor; a start at or
					// before now shows a toast instead.
					if(presentTime.before(eventTime)){
						try{
							String startTime = getName("startDate", parent.getAdapter().getItem(position).toString());
							String endTime = getName("endDate", parent.getAdapter().getItem(position).toString());
							String eventTitle = getName("Name", parent.getAdapter().getItem(position).toString());
							String eventDesc = getName("Description", parent.getAdapter().getItem(position).toString());
							long startMillis = inputFormat.parse(startTime).getTime();
							long endMillis = inputFormat.parse(endTime).getTime();
							// ACTION_EDIT with the event item type asks a calendar app to create
							// an event prefilled with the title, the description, and begin and
							// end times in epoch milliseconds, flagged all-day.
							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra(Events.TITLE, eventTitle);
							intent.putExtra(Events.DESCRIPTION, eventDesc);
							intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
							intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
							intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
							startActivity(intent);
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						Utils.toast("Event completed", mContext);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		return inflatedlayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops a spinner left running by a pull to refresh; the refresh task calls onResume again
		// when it finishes.
		try{
			pullToRefreshLayout.setRefreshing(false);
		}catch (Exception e){
		}

		filterButn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDateTime();
			}
		});

		// "JobId" must be present in the arguments. The value "STORES" is replaced by the current
		// mall's defaultStoreId when one is set; otherwise the literal stays as the id.
		jobId = (String) getArguments().getSerializable("JobId");
		if(jobId.equalsIgnoreCase("STORES")){
			try{
				Mall.MallJob job = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
				if(job != null){
					if(job.defaultStoreId != null && !job.defaultStoreId.equalsIgnoreCase(""))
						jobId = job.defaultStoreId;
				}
			}catch (Exception e){}
		}
		// When jobId is empty, allEventsStrings keeps whatever an earlier call left in it,
		// possibly null.
		if(jobId != null && !jobId.equalsIgnoreCase("")){
			allEventsStrings = mDaoImpl.getEvents(jobId);
		}
		// Stored events open on the current month. An empty list shows that the job has no events,
		// while null leads to a server fetch on the first pass only.
		if(allEventsStrings != null){
			if (allEventsStrings.size() > 0) {
				try {
					thisMonthEvents(months[Calendar.getInstance().get(Calendar.MONTH)], Calendar.getInstance().get(Calendar.YEAR));
				} catch (Exception e) {}
			} else {
				eventsListView.setAdapter(null);
				headerView.setVisibility(View.GONE);
				noEventsTextView.setVisibility(View.VISIBLE);
				noEventsTextView.setText("No events available");
			}
		}else{
			// fromServer separates the first pass from the one that onPostExecute triggers, which
			// stops the fetch from repeating.
			if(!fromServer){
				if(Utils.isNetworkAvailable(mContext)){
					new GetCalenderEvents(false).execute();
				}else{
					Utils.toast("Internet not available",mContext);
				}
			}else{
				filterButn.setVisibility(View.VISIBLE);
				eventsListView.setAdapter(null);
				headerView.setVisibility(View.GONE);
				noEventsTextView.setVisibility(View.VISIBLE);
				noEventsTextView.setText("No events for this month");
			}
		}

	}

	/**
	 * Parses one event JSON string into a map and returns the value under key type as a string;
	 * each call parses the whole string again. Gson reads JSON numbers into an Object map as
	 * Double, so an "id" of 12 comes back as "12.0". When the value is a JSON array, the cast to
	 * String fails and the first element is returned instead. For keys other than "id", a missing
	 * value gives "", and any other failure also gives "".
	 */
	private String getName(String type, String string) {
		String name = "";
		Type stringStringMap = new TypeToken<HashMap<String, Object>>() {
		}.getType();
		HashMap<String, Object> prodHashMap = gson.fromJson(string, stringStringMap);
		try {
			try {
				if (type.equals("id")) {
					name = "" + (Double) prodHashMap.get(type);
				} else {
					name = (String) prodHashMap.get(type);
				}
				if (name == null || name.equals("")) {
					name = "";
				}
			} catch (ClassCastException e) {
				ArrayList<Object> sc = (ArrayList<Object>) prodHashMap.get(type);
				name = (String) sc.get(0);
			} catch (Exception e) {
				name = "";
			}
		} catch (Exception e) {
			name = "";
		}
		return name;
	}

	/**
	 * Keeps the events whose startDate falls in the given month and year, sorts them by start, and
	 * then shows them under a header or shows an empty message. thisMonth must be taken from
	 * months so that it matches the month name that android.text.format.DateFormat writes in the
	 * default locale; the comparison ignores case. Events whose startDate is blank or not in
	 * inputFormat are left out.
	 */
	public void thisMonthEvents(String thisMonth, int year) {
		// A fresh map on each call drops the previous month's entry, so only the chosen month ever
		// reaches the adapter.
		monthWiseEvents = new HashMap<String, ArrayList<String>>();
		ArrayList<String> presentMonthEventJsons = new ArrayList<String>();
		try {
			if (allEventsStrings != null) {
				for (int i = 0; i < allEventsStrings.size(); i++) {
					if (getName("startDate", allEventsStrings.get(i)) != null
							&& !getName("startDate",allEventsStrings.get(i)).equals("")) {
						Date date = null;
						try {
							date = inputFormat.parse(getName("startDate", allEventsStrings.get(i)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (date != null) {
							// Builds "<month name>, <year>" from the event start, the same shape
							// as the key thisMonth + ", " + year.
							String month = (String) android.text.format.DateFormat.format("MMMM, yyyy",
									date);
							if (month.equalsIgnoreCase(thisMonth + ", " + year)) {
								presentMonthEventJsons.add(allEventsStrings.get(i));
							}
						}
					}
				}
				if (presentMonthEventJsons != null
						&& presentMonthEventJsons.size() > 0) {
					try {
						// Sorts ascending by start time; pairs whose dates fail to parse compare
						// as equal.
						Collections.sort(presentMonthEventJsons, new EventDateComparator());
					} catch (Exception e) {}
					monthWiseEvents.put(thisMonth + ", " + year,presentMonthEventJsons);
				}
				// On success, the header shows the month and the standalone filter button is
				// hidden, because the header carries its own. A new adapter then reads
				// monthWiseEvents.
				if (monthWiseEvents != null && monthWiseEvents.size() > 0) {
					addHeaderView(thisMonth + ", " + year);
					filterButn.setVisibility(View.GONE);
					eventsListView.setVisibility(View.VISIBLE);
					noEventsTextView.setVisibility(View.GONE);
					eventsListView.setAdapter(new EventsListAdapter(mContext));
					headerView.setVisibility(View.VISIBLE);
				} else {
					filterButn.setVisibility(View.VISIBLE);
					eventsListView.setAdapter(null);
					headerView.setVisibility(View.GONE);
					noEventsTextView.setVisibility(View.VISIBLE);
					noEventsTextView.setText("No events for " + thisMonth + ", "+ year);
				}
			} else {
				filterButn.setVisibility(View.VISIBLE);
				eventsListView.setAdapter(null);
				headerView.setVisibility(View.GONE);
				noEventsTextView.setVisibility(View.VISIBLE);
				noEventsTextView.setText("No events for " + thisMonth + ", "+ year);
			}
		} catch (Exception eg) {
			eg.printStackTrace();
		}
	}

	/**
	 * Shows one row per event of the single month held in monthWiseEvents. The keys are sorted
	 * with MonthComparator and only the first key's list is used. It is created only after
	 * thisMonthEvents has stored a non-empty list, which getCount and getItem rely on.
	 */
	private class EventsListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> _listDataHeader;
		private ArrayList<String> _listDataChild;

		public EventsListAdapter(Context context) {
			this.mContext = context;
			_listDataHeader = new ArrayList<String>();
			if (monthWiseEvents != null) {
				_listDataHeader.addAll(monthWiseEvents.keySet());
			}
			if (_listDataHeader != null && _listDataHeader.size() > 0) {
				try {
					Collections.sort(_listDataHeader, new MonthComparator());
				} catch (Exception e) {}
			}

			if (_listDataHeader != null && _listDataHeader.size() > 0) {
				_listDataChild = monthWiseEvents.get(_listDataHeader.get(0));
			}
		}

		@Override
		public int getCount() {
			return _listDataChild.size();
		}

		@Override
		public Object getItem(int position) {
			return _listDataChild.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through ViewHolder. Each row shows the start as "<dd MMMM, yyyy>
			// at <h:mm a>", so a start time of 14:05:00 gives "2:05 PM" for the time part, with
			// the event Name below.
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.agenda_day, null);
				holder = new ViewHolder();
				holder.title_Text = (TextView) convertView.findViewById(R.id.date);
				holder.desc_Text = (TextView) convertView.findViewById(R.id.desc);
				holder.clockImg = (ImageView) convertView.findViewById(R.id.clock_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// If startDate does not parse, both parts are "" and the row reads " at ".
			String datenTime = getName("startDate",(String) this.getItem(position));
			String date = ""+getDateFormat(""+datenTime);
			String time = ""+getTimeFormat(""+datenTime);
			holder.title_Text.setText(date+" at "+time);
			holder.desc_Text.setText(""+getName("Name", _listDataChild.get(position)));
			Utils.setFont(holder.title_Text, Utils.regular_Font, "TextView");
			Utils.setFont(holder.desc_Text, Utils.regular_Font, "TextView");
			return convertView;
		}

		private class ViewHolder {
			TextView title_Text, desc_Text;
			Button filterImage;
			ImageView clockImg;
		}
	}

	@Override
	public void onRefresh() {
		new GetCalenderEvents(true).execute();
	}

	/**
	 * Fetches the job's events from the server on a background thread, stores each one in the
	 * database, then runs onResume on the main thread to reload from there.
	 */
	public class GetCalenderEvents extends AsyncTask<Void, Void, Void> {

		private boolean refresh;

		public GetCalenderEvents(boolean refresh){
			this.refresh = refresh;
		}

		/**
		 * Runs on the main thread before the request: it clears the list and shows a loading
		 * message.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			eventsListView.setAdapter(null);
			headerView.setVisibility(View.GONE);
			noEventsTextView.setVisibility(View.VISIBLE);
			noEventsTextView.setText("Fetching Events..");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				if(jobId != null && !jobId.equalsIgnoreCase("")){
					// eventsResponse is written here, off the main thread; the request is built
					// from the mall id and the job id after removeDot.
					eventsResponse = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getParticularJobCalenderEvents(Utils.getMallId(mContext),mDaoImpl.removeDot(jobId), mContext), 2);
					if(eventsResponse != null && eventsResponse.jobs != null && eventsResponse.jobs.size() > 0){
						// Old rows in "TableEvents" are deleted only on a refresh, and only when
						// the server returned at least one job, so a failed or empty fetch keeps
						// the cached events. A first fetch appends without deleting.
						if(refresh)
							mDaoImpl.deleteRecords("TableEvents");
						for (int i = 0; i < eventsResponse.jobs.size(); i++) {
							mDaoImpl.addEvents(eventsResponse.jobs.get(i));
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			noEventsTextView.setVisibility(View.GONE);
			eventsListView.setVisibility(View.VISIBLE);
			// fromServer must be set before onResume, so that pass does not start another fetch
			// when the database still holds nothing for the job.
			fromServer = true;
			onResume();
		}
	}

	/**
	 * Orders event JSON strings by parsed startDate, earliest first; a parse failure returns 0, so
	 * that pair counts as equal.
	 */
	private class EventDateComparator implements Comparator<String> {
		public int compare(String lhs, String rhs) {
			int flag = 0;
			try {
				flag = inputFormat.parse(getName("startDate",lhs))
						.compareTo(inputFormat.parse(getName("startDate", rhs)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	/**
	 * Orders "<month name>, <year>" keys by date, parsing them with the English monthFormat; a key
	 * that does not parse compares as equal to every other key.
	 */
	private class MonthComparator implements Comparator<String> {
		public int compare(String lhs, String rhs) {
			int flag = 0;
			try {
				flag = monthFormat.parse(lhs).compareTo(monthFormat.parse(rhs));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	class HeaderViewHolder {
		TextView title_Text = null;
		Button filterImage = null;
	}

	/**
	 * Sets the header title to string, or to "All Events" when it is null, and wires the header's
	 * own filter button to the month dialog. It runs on each successful thisMonthEvents call and
	 * replaces the listener each time.
	 */
	private void addHeaderView(String string) {
		Button filterImage = (Button) headerView.findViewById(R.id.filterButton);
		TextView title_Text = (TextView) headerView.findViewById(R.id.headerText);
		Utils.setFont(title_Text, Utils.semiBold_Font, "TextView");
		if (string != null) {
			title_Text.setText(string);
		} else {
			title_Text.setText("All Events");
		}

		filterImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDateTime();
			}
		});
	}

	/**
	 * Turns text in inputFormat into "dd MMMM, yyyy"; returns "" when the text does not parse.
	 */
	@SuppressLint("SimpleDateFormat") private String getDateFormat(String inputDate){
		String formattedDate = "";
		try {
			Date date = inputFormat.parse(inputDate);
			formattedDate = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Turns text in inputFormat into "h:mm a", such as "9:30 AM" for 09:30:00; returns "" on any
	 * failure.
	 */
	@SuppressLint("SimpleDateFormat") private String getTimeFormat(String inputTime){
		String formattedTime = "";
		try {
			Date time = inputFormat.parse(inputTime);
			formattedTime = timeFormat.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedTime;
	}

	/**
	 * Uses reflection to hide the DatePicker's calendar view and day spinner, held in its declared
	 * fields "mCalendarView" and "mDaySpinner", so only month and year remain to pick. Only fields
	 * declared on the picker's runtime class are searched. If neither name exists, nothing is
	 * hidden, and any reflection error is swallowed; each field name is logged.
	 */
	private void removeUnwantedDatePickerFields(DatePicker datePicker){
		try{
			Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
			for (Field datePickerField : datePickerFields) {
				final String tag = "test";
				Log.i(tag, datePickerField.getName());
				if ("mCalendarView".equals(datePickerField.getName())) {
					datePickerField.setAccessible(true);
					Object dayPicker = datePickerField.get(datePicker);
					((View) dayPicker).setVisibility(View.GONE);
				}
				if ("mDaySpinner".equals(datePickerField.getName())){
					datePickerField.setAccessible(true);
					Object dayPicker = datePickerField.get(datePicker);
					((View) dayPicker).setVisibility(View.GONE);
				}
			}
		}catch(Exception ex){}
	}

	/**
	 * Opens a dialog with the time picker hidden. OK passes the name of the picked month, taken
	 * from months by the zero-based getMonth() index, together with the year to thisMonthEvents,
	 * then closes the dialog; the picked day plays no part.
	 */
	@SuppressLint("NewApi") public void dialogDateTime() {

		final Dialog mDatenTimeDialog = new Dialog(mContext);
		mDatenTimeDialog.setContentView(R.layout.datetime);
		mDatenTimeDialog.setCancelable(true);
		mDatenTimeDialog.setTitle("Set Date");

		final TimePicker timePicker = (TimePicker) mDatenTimeDialog.findViewById(R.id.timePicker1);
		timePicker.setVisibility(View.GONE);
		final DatePicker datePicker = (DatePicker) mDatenTimeDialog.findViewById(R.id.datePicker1);
		Button mDatenTimeOKButton = (Button) mDatenTimeDialog.findViewById(R.id.buttondatetime);
		removeUnwantedDatePickerFields(datePicker);

		mDatenTimeOKButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thisMonthEvents(months[datePicker.getMonth()], datePicker.getYear());
				mDatenTimeDialog.dismiss();
			}
		});
		mDatenTimeDialog.show();
	}
}
