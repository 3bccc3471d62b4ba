/*
 * Shows a list of entries for one category and sends the chosen entry back through broadcasts.
 * onCreate reads the "title" extra and picks one of thirteen lists from Myapplication for the
 * adapter. The click handler maps the same title to the same list and takes the entry at the
 * tapped position. Choosing an entry sends the text in a MainActivity.REFRESHFORACTIVITY
 * broadcast, then a FINISHFORACTIVITY broadcast that closes MoreClassificationActicvity, and
 * finishes this screen.
 */
package com.selvibex.it;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvibex.it.adapter.MoreListForInfoAdapter;
import com.selvibex.it.util.Myapplication;

public class MoreListActivity extends Activity {

  private ListView listview;
  private RelativeLayout exit_lay,main_lay;
  private Intent intent;
  /**
   * Set once in onCreate from the intent and read again by the click handler, so both pick the
   * same list.
   */
  private String title = "";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alert_dialog_for_info);
    listview = (ListView) findViewById(R.id.listview);
    exit_lay = (RelativeLayout) findViewById(R.id.exit_lay);
    main_lay = (RelativeLayout) findViewById(R.id.main_lay);
    intent = getIntent();
    title = intent.getStringExtra("title");
    // A title that matches none of the thirteen names leaves the list without an adapter, so it
    // shows nothing.
    if (title.equals("新闻")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForNew());
      listview.setAdapter(adapter);
    }else if (title.equals("图片")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForPicture());
      listview.setAdapter(adapter);
    }else if (title.equals("聊天")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForChat());
      listview.setAdapter(adapter);
    }else if (title.equals("笑话")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForJoke());
      listview.setAdapter(adapter);
    }else if (title.equals("翻译")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForTranslation());
      listview.setAdapter(adapter);
    }else if (title.equals("问答")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForQuestion());
      listview.setAdapter(adapter);
    }else if (title.equals("百科")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForEncy());
      listview.setAdapter(adapter);
    }else if (title.equals("故事")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForStory());
      listview.setAdapter(adapter);
    }else if (title.equals("菜谱")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForVegetable());
      listview.setAdapter(adapter);
    }else if (title.equals("星座")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForConstellation());
      listview.setAdapter(adapter);
    }else if (title.equals("火车")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForTrain());
      listview.setAdapter(adapter);
    }else if (title.equals("飞机")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForFly());
      listview.setAdapter(adapter);
    }else if (title.equals("天气")) {
      MoreListForInfoAdapter adapter = new MoreListForInfoAdapter(MoreListActivity.this,Myapplication.getForWeather());
      listview.setAdapter(adapter);
    }
    // Taps on main_lay and on exit_lay only close this screen and send no broadcast, so the
    // category grid stays open.
    main_lay.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // The entry is looked up again from the getter for the title instead of from the adapter.
        // It is correct only while that getter returns the list in the same order each time; for
        // example, position 2 under a title yields the third string of that title's list.
        String content = "";
        if (title.equals("新闻")) {
           content = Myapplication.getForNew().get(position);
        }else if (title.equals("图片")) {
           content = Myapplication.getForPicture().get(position);
        }else if (title.equals("聊天")) {
           content = Myapplication.getForChat().get(position);
        }else if (title.equals("笑话")) {
           content = Myapplication.getForJoke().get(position);
        }else if (title.equals("翻译")) {
           content = Myapplication.getForTranslation().get(position);
        }else if (title.equals("问答")) {
           content = Myapplication.getForQuestion().get(position);
        }else if (title.equals("百科")) {
           content = Myapplication.getForEncy().get(position);
        }else if (title.equals("故事")) {
           content = Myapplication.getForStory().get(position);
        }else if (title.equals("菜谱")) {
           content = Myapplication.getForVegetable().get(position);
        }else if (title.equals("星座")) {
           content = Myapplication.getForConstellation().get(position);
        }else if (title.equals("火车")) {
           content = Myapplication.getForTrain().get(position);
        }else if (title.equals("飞机")) {
           content = Myapplication.getForFly().get(position);
        }else if (title.equals("天气")) {
           content = Myapplication.getForWeather().get(position);
        }
        // The chosen text travels in the "content" extra and stays empty only if the title matched
        // none of the branches above. The second broadcast reaches the receiver in
        // MoreClassificationActicvity, which finishes that activity, so after finish() here both
        // screens are closed.
        Intent intent = new Intent(MainActivity.REFRESHFORACTIVITY);
        intent.putExtra("content", content);
  		sendBroadcast(intent);
  		sendBroadcast(new Intent(MoreClassificationActicvity.FINISHFORACTIVITY));
        finish();
      }
    });
    exit_lay.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

   
}
