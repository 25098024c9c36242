package com.ci123.babycoming.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;

/**
 * First-run guide of a version, opened by Splash. The start button marks the guide as seen for
 * this version ("isFirstIn" = the version name) and goes on as Splash does for a returning user:
 * RootAty with START=1 when logged in, LogAndRegAty with GO_INDEX=1 otherwise.
 */
public class Guide extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);

        ImageView guideImgVi = (ImageView) findViewById(R.id.guideImgVi);
        guideImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guideImgVi.setImageResource(R.drawable.guide);

        Button guideStartBtn = (Button) findViewById(R.id.guideStartBtn);
        guideStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSharedPreferences("isFirstIn", getVersionName());
                Intent main;
                Bundle bundle = new Bundle();
                if (isLogined()) {
                    main = new Intent(Guide.this, RootAty.class);
                    bundle.putString("START", "1");
                } else {
                    main = new Intent(Guide.this, LogAndRegAty.class);
                    bundle.putString("GO_INDEX", "1");
                }
                main.putExtras(bundle);
                startActivity(main);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
    }
}
