/*
 * Stores the context passed to onAttach and returns it from getContext, so subclasses read it as
 * activityContext. It stays null until the fragment is attached.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public Context activityContext;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        activityContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public Context getContext(){
        return activityContext;
    }
}
