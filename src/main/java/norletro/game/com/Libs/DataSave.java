package norletro.game.com.Libs;

import android.os.Parcel;
import android.os.Parcelable;

import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;
import norletro.game.com.Types.Riddle;

public class DataSave implements Parcelable {
	private DataSave(Parcel in) {
		getFromParcel(in);
	}

	public int screenState;
	public long interstitialLastTime;

	public static final Creator<DataSave> CREATOR = new Creator<DataSave>() {
		public DataSave createFromParcel(Parcel in) {
	        return new DataSave(in);
	    }

	    public DataSave[] newArray(int size) {
	        return new DataSave[size];
	    }
	};

	public DataSave() {}

	/**
	 * The write order must match getFromParcel exactly. The count is always written. The type and
	 * ids follow only for a non-empty list, and all ids share the first riddle's type.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
		out.writeInt(screenState);
		out.writeLong(interstitialLastTime);
		// On ecrit la taille de la liste des enigmes recemment consultees dans tous les cas, meme si elle est vide
		out.writeInt(RiddleManager.showedList.size());
		if (RiddleManager.showedList.size() > 0) {
			// On recuperera le type grace a la premiere enigme recemment consultee
			out.writeInt(RiddleManager.showedList.get(0).type);
			for (Riddle riddle : RiddleManager.showedList) {
				out.writeInt(riddle.id);
			}
		}
		out.writeByte((byte) (StateManager.isHintsActivated() ? 1 : 0));
		out.writeByte((byte) (StateManager.isSolutionsActivated() ? 1 : 0));
    }

	/**
	 * Entries are appended to the shared list without clearing it. On any read failure screenState
	 * becomes -1, and fields read before the failure keep their values.
	 */
	void getFromParcel(Parcel in) {
		try {
			screenState = in.readInt();
			interstitialLastTime = in.readLong();
			int records = in.readInt();
			if (records > 0) {
				int type = in.readInt();
				for (int i=0; i < records; i++) {
					// The stored id is read back as an index into that type's list.
					RiddleManager.showedList.add(RiddleManager.getRiddlesList(type).get(in.readInt()));
				}
			}
			StateManager.setHintsState(in.readByte() == 1);
			StateManager.setSolutionsState(in.readByte() == 1);
		} catch (Exception ignored) {
			// Securite dans le cas ou le parcel ne peut pas etre lu
			screenState = -1;
		}
	}

	@Override
    public int describeContents() {
		return 0;
	}
}
