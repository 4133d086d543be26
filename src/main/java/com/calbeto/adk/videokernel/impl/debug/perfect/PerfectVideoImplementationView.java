/*
 * Renders the simulated player's status as text on a gray panel: a large line with the played
 * percentage and position/duration, and a small colored line with the state name. Both update
 * methods may be called from any thread and post their work to the view's UI queue.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PerfectVideoImplementationView extends RelativeLayout
{
	private final TextView percentPlayedTextView;
	private final TextView stateTextView;
	/**
	 * Gates update() until both text views exist; setState does not check it and is called once
	 * during construction.
	 */
	private boolean ready = false;
	
	public PerfectVideoImplementationView(Context context)
	{
		super(context);
		
		setBackgroundColor(Color.GRAY);
		
		percentPlayedTextView = new TextView(getContext());
		percentPlayedTextView.setText("0%");
		percentPlayedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 30f);
		// Neither line has placement rules, so RelativeLayout puts both at the top-left and the
		// state line is drawn over the percent line.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		percentPlayedTextView.setLayoutParams(lp);
		addView(percentPlayedTextView);
		
		stateTextView = new TextView(getContext());
		setState(State.PAUSING);
		stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10f);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		stateTextView.setLayoutParams(lp);
		addView(stateTextView);
		
		ready = true;
	}
	
	public void update(final int currentPosition, final int duration)
	{
		if(ready)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					// Without a positive duration and a non-negative position, the line shows
					// plain 0%.
					if(duration > 0 && currentPosition >= 0)
					{
						// Rounds the percentage to three decimals, then pads it with zeros to six
						// characters: 1042 of 5000 gives 20.84, shown as "20.840% [1042/5000]".
						float value = Math.round((currentPosition / Long.valueOf(duration).floatValue()) * 100000f) / 1000f;
						StringBuilder sb = new StringBuilder();
						sb.append(value);
						
						while(sb.length() < 6)
							sb.append(0);
						
						sb.append("% [").append(currentPosition).append("/").append(duration).append("]");
						
						percentPlayedTextView.setText(sb.toString());
					}
					else
						percentPlayedTextView.setText("0%");
				}
			});
		}
	}
	
	public void setState(final State state)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// The text is the enum name, colored red, green or yellow by state.
				stateTextView.setText(state.toString());
				
				switch(state)
				{
				case PAUSING:
					stateTextView.setTextColor(Color.RED);
					break;
				case PLAYING:
					stateTextView.setTextColor(Color.GREEN);
					break;
				case SEEKING:
					stateTextView.setTextColor(Color.YELLOW);
					break;
				}
			}
		});
	}
	
	public static enum State
	{
		PAUSING, PLAYING, SEEKING
	}
}
