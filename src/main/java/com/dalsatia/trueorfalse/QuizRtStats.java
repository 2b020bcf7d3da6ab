/*
 * Shows online statistics read from a Data object built on this activity: game count, opponents
 * and victories, plus the largest victory and defeat as text.
 */
package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class QuizRtStats extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_stats);
        Data data = new Data(this);
        
        Typeface tfOld = Typeface.createFromAsset(getAssets(),"fonts/old_stamper.ttf");
        ((TextView)findViewById(R.id.title)).setTypeface(tfOld);
        ((TextView)findViewById(R.id.nbGames)).setText(data.getOnlineGames()+"");
        ((TextView)findViewById(R.id.nbOpponents)).setText(data.getOpponents()+"");
        ((TextView)findViewById(R.id.nbVictories)).setText(data.getVictories()+"");
        ((TextView)findViewById(R.id.nbLargest)).setText(data.getLargestVictoryDisplay());
        ((TextView)findViewById(R.id.nbDefeat)).setText(data.getLargestDefeat());
	}
}
