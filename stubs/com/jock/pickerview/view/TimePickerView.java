// Stand-in for the pickerview library's time picker (no served package has these names): a dialog with a date and
// a time wheel built from the platform pickers; the chosen moment goes to the a_2 listener.
package com.jock.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
	/** Which wheels are shown. */
	public enum Type {
		ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
	}

	/** Told the chosen moment. */
	public interface a_2 {
		void a(Date date);
	}

	private final Context context;
	private final Type type;
	private final Calendar selected = Calendar.getInstance();
	private boolean cancelable = true;
	private boolean cyclic;
	private a_2 listener;
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public TimePickerView(Context context, Type type) {
		this.context = context;
		this.type = type;
	}

	/** Lets a tap outside close the picker. */
	public void c() {
		cancelable = true;
	}

	/** Starts the wheels at the present moment. */
	public void d() {
		selected.setTimeInMillis(System.currentTimeMillis());
	}

	/** Makes the wheels wrap around. */
	public void e() {
		cyclic = true;
	}

	/** Sets the listener told the chosen moment. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Whether the picker is showing. */
	public boolean b() {
		return dialog != null && dialog.isShowing();
	}

	/** Shows the picker. */
	@SuppressWarnings("deprecation")
	public void a() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = null;
		timePicker = null;
		if (type != Type.HOURS_MINS) {
			datePicker = new DatePicker(context);
			datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
					selected.get(Calendar.DAY_OF_MONTH), null);
			layout.addView(datePicker);
		}
		if (type == Type.ALL || type == Type.HOURS_MINS || type == Type.MONTH_DAY_HOUR_MIN) {
			timePicker = new TimePicker(context);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
			layout.addView(timePicker);
		}
		dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						pick();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	/** Takes the wheels' values as the chosen moment and tells the listener. */
	@SuppressWarnings("deprecation")
	public void pick() {
		if (datePicker != null)
			selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (timePicker != null) {
			selected.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			selected.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		}
		selected.set(Calendar.SECOND, 0);
		if (dialog != null)
			dialog.dismiss();
		if (listener != null)
			listener.a(selected.getTime());
	}
}
