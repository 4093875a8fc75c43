/*
 * Binds a list of GameModel rows to list_item views and reuses recycled views. An ItemHolder is
 * stored in each view's tag, so the two TextViews are looked up once per inflated view rather than
 * once per bind. getView reads the row from the list kept in this class, and getCount reports that
 * list's size.
 */
package xyz.fenlalor.jdlsuper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class GameModelAdapter extends ArrayAdapter {
    /**
     * Holds the row most recently bound by getView; each call overwrites it.
     */
    private GameModel gameModel;

    private Context context;
    /**
     * The same list reference that is passed to the superclass constructor; getView and getCount
     * read this field.
     */
    private List<GameModel>gameModelList;

    public GameModelAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.gameModelList = objects;
    }

    class ItemHolder
    {
        private TextView gameNumber;
        private TextView gameTime;

        public ItemHolder(TextView gameNumber, TextView gameTime) {
            this.gameNumber = gameNumber;
            this.gameTime = gameTime;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its TextViews
        // are cached in the tag. Otherwise the holder set in that tag earlier is read back.
        if(convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item,null);
            TextView gameNumber = convertView.findViewById(R.id.gameNumber);
            TextView gameTime = convertView.findViewById(R.id.gameTime);
            holder = new ItemHolder(gameNumber,gameTime);
            convertView.setTag(holder);
        }else
        {
            holder = (ItemHolder)convertView.getTag();
        }
        gameModel = gameModelList.get(position);
        holder.gameTime.setText(gameModel.getGameTime());
        holder.gameNumber.setText(gameModel.getGameNumber());

        return convertView;
    }

    @Override
    public int getCount() {
        return this.gameModelList.size();
    }


    @Override
    public Object getItem(int position) {
        return gameModelList.get(position).hashCode();
    }


}
