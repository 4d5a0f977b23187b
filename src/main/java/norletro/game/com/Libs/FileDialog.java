package norletro.game.com.Libs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import norletro.game.com.R;

/**
 * Simple file or folder picker. A file is returned with button 0, a folder (ending with the
 * separator) with button 1; cancelling returns nothing.
 */
public class FileDialog {
	public interface ActionListener {
		void userAction(int button, String file);
	}

	private final Context context;
	private ActionListener listener;
	private boolean directoryMode = false;
	private File currentDir = Environment.getExternalStorageDirectory();

	public FileDialog(Context context) {
		this.context = context;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void selectFile() {
		directoryMode = false;
		show();
	}

	public void selectDirectory() {
		directoryMode = true;
		show();
	}

	/**
	 * Builds a new dialog for currentDir; a tap on a list item closes the previous one.
	 */
	private void show() {
		final List<File> entries = listEntries();
		String[] names = new String[entries.size()];
		for (int i = 0; i < names.length; i++) {
			File entry = entries.get(i);
			if (entry == null) {
				names[i] = "..";
			} else {
				names[i] = entry.isDirectory() ? entry.getName() + File.separator : entry.getName();
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(currentDir.getAbsolutePath());
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File entry = entries.get(which);
				if (entry == null) {
					currentDir = currentDir.getParentFile();
					show();
				} else if (entry.isDirectory()) {
					currentDir = entry;
					show();
				} else {
					dialog.dismiss();
					notifyListener(0, entry.getAbsolutePath());
				}
			}
		});

		if (directoryMode) {
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String path = currentDir.getAbsolutePath();
					if (!path.endsWith(File.separator)) {
						path += File.separator;
					}
					notifyListener(1, path);
				}
			});
		}
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Entries of currentDir: null stands for ".." (only when there is a parent), then the folders,
	 * then the files (file mode only), each sorted by name.
	 */
	private List<File> listEntries() {
		List<File> entries = new ArrayList<>();
		if (currentDir.getParentFile() != null) {
			entries.add(null);
		}

		File[] files = currentDir.listFiles();
		if (files == null) {
			return entries;
		}

		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});

		for (File file : files) {
			if (file.isDirectory() || !directoryMode) {
				entries.add(file);
			}
		}
		return entries;
	}

	private void notifyListener(int button, String file) {
		if (listener != null) {
			listener.userAction(button, file);
		}
	}
}
