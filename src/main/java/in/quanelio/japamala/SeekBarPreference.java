/*
 * A dialog body rather than a Preference, it inflates the seek_bar_preference layout and writes
 * bead speed straight to the default SharedPreferences. The slider stores "Anim_Speed" in
 * milliseconds and the checkbox stores "anim_Speed_as_chant". While the checkbox is checked, the
 * slider is disabled.
 */
package in.quanelio.japamala;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarPreference extends RelativeLayout implements
		SeekBar.OnSeekBarChangeListener  {

	private SeekBar seekBar;
	private TextView tvPrefValue;
	private CheckBox chkSameAsChant;
	/**
	 * Slider progress is an offset from MIN_VALUE, so 2000 ms sits at progress 1000.
	 */
	private final long MIN_VALUE = 1000;
	private final long MAX_VALUE = 15000;
	private final long interval=100;
	SharedPreferences sharedPrefs;
	private Context CONTEXT;
	private long Current_Value=2000;

	public SeekBarPreference(Context context) {
		super(context);
		this.CONTEXT = context;

		LayoutInflater prefInflater = (LayoutInflater) this.CONTEXT
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefInflater.inflate(R.layout.seek_bar_preference, this,
						true);

		seekBar = (SeekBar) findViewById(R.id.mSeekBar);
		tvPrefValue = (TextView) findViewById(R.id.tvSpeedValue);
		chkSameAsChant =(CheckBox)findViewById(R.id.chkSameChantDuration);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Current_Value = sharedPrefs.getLong("Anim_Speed", 2000);
		
		// Set before the listener is attached, so loading the stored value writes nothing back.
		seekBar.setProgress((int) (Current_Value - MIN_VALUE));
		seekBar.setOnSeekBarChangeListener(this);
		tvPrefValue.setText("Bead moving speed : " + String.valueOf(Current_Value / 1000f)
							+ " Sec.");
		
		boolean chantDurationChecked= sharedPrefs.getBoolean("anim_Speed_as_chant",false); 
		chkSameAsChant.setChecked(chantDurationChecked);
		seekBar.setEnabled(!chantDurationChecked);
		
		chkSameAsChant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SeekBarPreference.this.seekBar.setEnabled(!isChecked);
				sharedPrefs.edit().putBoolean("anim_Speed_as_chant",isChecked).commit();
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 maps to 1000 ms; progress past 14000 exceeds MAX_VALUE.
		long newValue = progress + MIN_VALUE;
		// clamp to the allowed range and snap to the interval
		if (newValue > MAX_VALUE) {
			newValue = MAX_VALUE;
		} else if (newValue < MIN_VALUE) {
			newValue = MIN_VALUE;
		} else if (newValue % interval != 0) {
			// Example: progress 1049 gives 2049, 20.49 rounds to 20, so 2000; progress 1050 gives
			// 2050, 20.5 rounds to 21, so 2100.
			newValue = Math.round(newValue / (interval * 1f)) * interval;
		}
		Current_Value = newValue;
		this.tvPrefValue.setText("Bead moving speed : " + String.valueOf(newValue / 1000f) + " Sec.");
		// Committed on every step while dragging, not only on release.
		sharedPrefs.edit().putLong("Anim_Speed", newValue).commit();
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
