package com.callaza.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import app.drag.DragFacade;
import app.ui.AppGridView;

public class FolderGridView extends AppGridView
{
    public FolderGridView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
        // Set before super so the drag started by the long click already sees this drag type and
        // the folder flag.
        DragFacade.getInstance().dragType = 3;
        DragFacade.getInstance().draggingFromFolder = true;
        return super.onItemLongClick(parent, view, position, id);
    }
}
