package norletro.game.com.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Libs.FileDialog;
import norletro.game.com.MainActivity;
import norletro.game.com.Managers.PreferencesManager;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.R;

public class PreferencesFragment extends PreferenceFragmentCompat
{
	// Init vars
	private final int IMPORT = 0;
	private final int EXPORT = 1;
	private int mode = -1;
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Load preferences
		addPreferencesFromResource(R.xml.preferences);
		
		// Read preferences
		PreferencesManager.getInstance().readPreferences(this.getResources());
		
		// Add option to fragment
		setHasOptionsMenu(true);
		
		// Add button event
		setOnClickPrefs();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home reads the stored preferences and pushes them to the activity before returning to the title. It reports
		// the event as handled even when the fragment is detached.
		if(item.getItemId() == android.R.id.home)
		{
			MainActivity activity = (MainActivity)getActivity();
			
			if(activity != null)
			{
				PreferencesManager.getInstance().readPreferences(activity.getResources());
				activity.applyPreferences();
				activity.showTitle();
			}
			
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
	
	private void setOnClickPrefs()
	{
		// Find import button
		Preference import_button = findPreference("prefImport");
		
		if(import_button != null)
		{
			import_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					final FileDialog fileDialog = new FileDialog(getActivity());
					fileDialog.setListener(new FileDialog.ActionListener()
					{
						@Override
						public void userAction(int button, String file)
						{
							importExport(button, file);
						}
					});
					
					mode = IMPORT;
					fileDialog.selectFile();
					
					return true;
				}
			});
		}
		
		// Find export button
		Preference export_button = findPreference("prefExport");
		
		if(export_button != null)
		{
			export_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					final FileDialog exportDialog = new FileDialog(preference.getContext());
					exportDialog.setListener(new FileDialog.ActionListener()
					{
						@Override
						public void userAction(int button, String file)
						{
							importExport(button, file);
						}
					});
					
					mode = EXPORT;
					exportDialog.selectDirectory();
					
					return true;
				}
			});
		}
		
		// Find reset button
		Preference reset_button = findPreference("prefReset");
		
		if(reset_button != null)
		{
			reset_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					resetDialog();
					return true;
				}
			});
		}
	}
	
	private void importExport(int button, String file)
	{
		// Exporting
		if(button == 1 && mode == EXPORT)
		{
			exportDatabase(file);
		}
		
		// Importing
		if(button == 0 && mode == IMPORT)
		{
			importDatabase(file);
		}
	}
	
	private void importDatabase(String file) 
	{
		// Get application path
		File db = getActivity().getDatabasePath(getString(R.string.dbFile));
		
		// Import backup
		try
		{
			// The backup is opened first: opening the live database file truncates it.
			File backup = new File(file);
			InputStream in = new FileInputStream(backup);
			OutputStream out = new FileOutputStream(db);
			
			// Copy data
			copyStream(in, out);
			in.close();
			out.close();
			
			// Restart app, only once the backup is in place
			restartApp();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
    }
	
	private void exportDatabase(String destination) 
	{
		try
		{
			// Get application path
			File db = getActivity().getDatabasePath(getString(R.string.dbFile));
			
			// Export application data
			InputStream in = new FileInputStream(db);
			
			// Save data
			File export = new File(destination + getString(R.string.dbFile));
			OutputStream out = new FileOutputStream(export);
			
			// Copy data
			copyStream(in, out);
			in.close();
			out.close();
			
			// Display validation message
			SystemManager.showToastMessage(getResources().getString(R.string.prefMsgSave));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    }
	
	private void copyStream(InputStream in, OutputStream out) throws IOException
	{
		// The copy moves 1024 bytes per read and stops when read returns 0 or -1. Errors reach
		// the caller, which then does not take the copy for finished.
		byte[] buffer = new byte[1024];
		
		// Read data
		int size;
		while((size = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, size);
		}
		
		// Flush data
		out.flush();
	}
	
	private void restartApp()
	{
		// Restart application
		((MainActivity)getActivity()).restart();
	}
	
	private void resetDialog()
	{
		// Build dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setMessage(getResources().getString(R.string.prefMsgReset)).
				setTitle(getResources().getString(R.string.app_name)).
				setPositiveButton(getResources().getString(R.string.yes),
				                  new DialogInterface.OnClickListener()
				                  {
					                  @Override
					                  public void onClick(DialogInterface dialog, int id)
					                  {
						                  resetData();
					                  }
				                  }).
				setCancelable(true).
				setNegativeButton(getResources().getString(R.string.no), null).show();
	}
	
	private void resetData()
	{
		// Go through all riddle type
		for(int i = 0; i < getResources().getInteger(R.integer.nbRiddlesType); i++)
		{
			// Delete all progress
			DBHelper.getDb().execSQL("DELETE FROM progress_" + i + ";");
			
			// Delete all notes
			DBHelper.getDb().execSQL("DELETE FROM notes_" + i + ";");
		}
		
		// Reset state
		DBHelper.getDb().execSQL("DELETE FROM state;");
		DBHelper.getDb().execSQL("INSERT INTO state (state_name, state_value) VALUES ('changelog', 0);");
		
		// Close
		DBHelper.getDb().close();
		
		// Restart app
		restartApp();
	}
}
