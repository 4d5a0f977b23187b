package norletro.game.com.Managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Libs.StringTools;
import norletro.game.com.R;
import norletro.game.com.Types.Riddle;
import norletro.game.com.Types.RiddleType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds every riddle in static lists indexed by riddle type, plus per-type counters. init must run
 * before any other method.
 */
public class RiddleManager
{
    private static ArrayList<RiddleType> riddleTypesList;
    private static ArrayList<ArrayList<Riddle>> riddlesList;
    public static ArrayList<Riddle> showedList;
    private static ProgressDialog progressDialog; // Progress dialog
    private static Context context;
    private static OnDataLoaded onDataLoaded;

    /**
     * These codes are read from the answer_type attribute and pick the branch in checkAnswer.
     */
    public static final int NUMERIC_ANSWER = 0;
    private static final int TEXT_ANSWER = 1;
    private static final int TEXT_EXACT_ANSWER = 2;
    private static final int TEXT_MULTIPLE_ANSWER = 3;
    public static final int NUMERIC_MULTIPLE_ANSWER = 4;

    /**
     * Created when the class is first loaded, so it is bound to that thread's looper. The loading
     * thread sends message 0 to have the type list built and the dialog dismissed there.
     */
    private static final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message mesg)
        {
            if (mesg.what == 0)
            {
                initializeRiddleTypesList();
            }
        }
    };

    /**
     * Load riddles, in a separate thread with progress dialog if requested,
     * and also the list of riddle types
     *
     * @param mContext : the context from which the method is called
     * @param bThread  : true if riddles must be loaded in another thread
     */
    public static void init(Context mContext, boolean bThread)
    {
        context = mContext;

        // One empty list is made per type. A riddle whose type attribute is not below this count
        // makes readXmlData throw.
        int nbRiddleTypes = context.getResources().getInteger(R.integer.nbRiddlesType);

        riddlesList = new ArrayList<>();

        for (int i = 0; i < nbRiddleTypes; i++)
        {
            riddlesList.add(new ArrayList<Riddle>());
        }

        riddleTypesList = new ArrayList<>();
        showedList = new ArrayList<>();

        // The threaded path returns before any riddle is loaded, so callers must wait for
        // onDataLoaded.
        if (bThread)
        {
            initializeRiddles();
        }
        else
        {
            readXmlData();
            initializeRiddleTypesList();
        }
    }

    /**
     * Display a progress dialog, start a thread to load riddles and fills the
     * list of riddles when loading is finished.
     */
    private static void initializeRiddles()
    {
        // Progress dialog creation
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        // Only initializeRiddleTypesList dismisses it.
        progressDialog.setCancelable(false); // Can't be cancelled by the user
        progressDialog.show(); // Dialog is displayed

        // We create a new thread
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                readXmlData();

                // Parsing runs off the calling thread. Everything that touches the dialog goes
                // through the handler.
                handler.sendEmptyMessage(0);
            }
        }).start(); // The thread is started
    }

    /**
     * Fills riddlesList from the raw XML, then marks riddles as solved from the progress tables. A
     * parse error is only printed and leaves the lists partly filled.
     */
    private static void readXmlData()
    {
        // Load XML resource file
        InputStream is = context.getResources().openRawResource(R.raw.enigmes);

        // Required to read XML files
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;

        try
        {
            db = dbf.newDocumentBuilder();
            try
            {
                // We get all riddles as nodes
                Document doc = db.parse(is);
                Element docElement = doc.getDocumentElement();
                NodeList nl = docElement.getElementsByTagName("riddle");

                // For each node (each riddle in XML file)
                for (int i = 0; i < nl.getLength(); i++)
                {
                    // We get the selected riddle
                    Element current = (Element) nl.item(i);

                    // We create a new Riddle object
                    Riddle curRiddle = new Riddle();

                    // We set all details of the riddle
                    curRiddle.title = current.getAttribute("title");
                    curRiddle.text = current.getAttribute("text");
                    curRiddle.answer = current.getAttribute("answer");
                    // A missing or non-numeric type or answer_type throws NumberFormatException,
                    // which none of the catches below handle.
                    curRiddle.type = Integer.parseInt(current.getAttribute("type"));
                    curRiddle.answerType = Integer.parseInt(current.getAttribute("answer_type"));

                    curRiddle.solution = current.getAttribute("solution");
                    curRiddle.hint = current.getAttribute("hint");
                    curRiddle.image = current.getAttribute("image");
                    curRiddle.resolved = false; // Not solved yet
                    // Put the index of the riddle within its category
                    curRiddle.id = riddlesList.get(curRiddle.type).size();
                    curRiddle.copyright = current.getAttribute("copyright");

                    // We insert the current riddle in the
                    // ArrayList corresponding to its category
                    riddlesList.get(curRiddle.type).add(curRiddle);
                }

                // Now we check in the database if any riddle has been solved in
                // a previous game
                if (DBHelper.getDb() != null)
                {
                    for (int i = 0; i < riddlesList.size(); i++)
                    {
                        // Each type has its own table: progress_0, progress_1, and so on.
                        Cursor cursor = DBHelper.getDb().query("progress_" + i, new String[]{"enigme_id", "enigme_state"}, "enigme_state = 1", null, null, null, null);

                        // If there is some riddles solved
                        if (cursor != null && cursor.moveToFirst())
                        {
                            do
                            {
                                // If riddle is solved
                                if (cursor.getInt(1) == 1 && cursor.getInt(0) < riddlesList.get(i).size())
                                {
                                    riddlesList.get(i).get(cursor.getInt(0)).resolved = true;
                                }
                            } while (cursor.moveToNext());
                        }
                        
                        cursor.close();
                    }
                }
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (ParserConfigurationException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * This method initializes the RiddleType ArrayList
     */
    private static void initializeRiddleTypesList()
    {
        // Cleared so that running this again does not duplicate the types.
        riddleTypesList.clear();

        // Getting types
        String[] types = context.getResources().getStringArray(R.array.typeRiddle);

        RiddleType curType;

        // For all riddle type names
        for (int i = 0; i < types.length; i++)
        {
            // Create a riddleType object
            curType = new RiddleType();
            // Set the name
            curType.name = types[i];
            // Set the total number of riddle in this category
            curType.nbRiddles = riddlesList.get(i).size();
            int nb = 0;
            // Count the number of solved riddles
            for (Riddle curRiddle : riddlesList.get(i))
            {
                if (curRiddle.resolved)
                {
                    ++nb;
                }
            }
            // Set this number
            curType.solvedRiddles = nb;

            riddleTypesList.add(curType);
        }

        // Now the loading message is hidden, once: a later init (a recreation) shows no screen again
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;

            if (onDataLoaded != null)
            {
                onDataLoaded.loaded();
            }
        }
    }

    /**
     * @return ArrayList of RiddleTypes
     */
    public static ArrayList<RiddleType> getRiddleTypesList()
    {
        return riddleTypesList;
    }

    /**
     * @param type_num : the index of wanted ArrayList
     * @return the wanted ArrayList
     */
    public static ArrayList<Riddle> getRiddlesList(int type_num)
    {
        // Before init or for an out-of-range type, a new empty list is returned, and anything
        // added to it is not kept.
        if (riddlesList != null && type_num >= 0 && type_num < riddlesList.size())
        {
            return riddlesList.get(type_num);
        }

        return new ArrayList<>();
    }

    /**
     * @param index : index of the riddle type
     * @return the number of riddle in the riddle type
     */
    private static int getNbRiddles(int index)
    {
        if (riddlesList != null)
        {
            return riddlesList.get(index).size();
        }

        // -1 means the lists were never initialized.
        return -1;
    }

    /**
     * Set a riddle as solved
     *
     * @param type_num    : number of the riddle type
     * @param riddle_id : the index of the riddle in the riddle type
     */
    private static void success(int type_num, int riddle_id)
    {
        // Only the first success writes a progress row and increments the counter, so a repeated
        // correct answer is not counted twice. This requires riddleTypesList to be built already.
        if (!riddlesList.get(type_num).get(riddle_id).resolved)
        {
        	DBHelper.getDb().execSQL("INSERT INTO progress_" + type_num + " (enigme_id, enigme_state) VALUES (" + riddle_id + ", 1);");

            riddlesList.get(type_num).get(riddle_id).resolved = true;
            // Keeps the counter in step with the resolved flags without recounting.
            riddleTypesList.get(type_num).solvedRiddles = riddleTypesList.get(type_num).solvedRiddles + 1;
        }
    }

    /**
     * @param index : the index of the riddle type
     * @return number of solved riddles
     */
    private static int getNbSolvedRiddles(int index)
    {
        if (riddleTypesList != null && riddleTypesList.size() > 0)
        {
            return riddleTypesList.get(index).solvedRiddles;
        }
        return 0;
    }

    /**
     * @return the total percentage of completion for all riddle types
     */
    public static int getTotalPercentageProgress()
    {
        int solved = 0, max = 0;
        for (int i = 0; i < riddleTypesList.size(); i++)
        {
            solved += getNbSolvedRiddles(i);
            max += getNbRiddles(i);
        }

        // Rounded overall percentage, e.g. 7 solved out of 30 gives 23.
        return (int) Math.round((double) solved / (double) max * 100);
    }

    /**
     * @return a list of percentage of completion for all riddle types
     */
    public static ArrayList<Integer> getAllPercentageProgress()
    {
        ArrayList<Integer> pourcs = new ArrayList<>();

        for (int i = 0; i < riddleTypesList.size(); i++)
        {
            // Integer division truncates, e.g. 2 of 3 gives 66, whereas the overall figure rounds.
            pourcs.add((getNbSolvedRiddles(i) * 100) / getNbRiddles(i));
        }

        return pourcs;
    }

    /**
     * Check if the given riddle parameters has a correct answer
     *
     * @param type_num    : type of the riddle
     * @param riddle_id : index the riddle in the type
     * @param answer    : user's answer
     * @return true if the answer is correct
     */
    public static boolean checkAnswer(int type_num, int riddle_id, String answer)
    {
        // Stop TTS voice if it was enabled
        TTSManager.stop();

        boolean result = true;

        Riddle riddle = riddlesList.get(type_num).get(riddle_id);

        // Verification depends on the type of the answer
        switch (riddle.answerType)
        {
            // If answer is numeric
            case NUMERIC_ANSWER:
                // We test that the user's answer is only numbers
                if (answer.matches("[0-9]+") && new BigInteger(answer).equals(new BigInteger(riddle.answer)))
                {
                    break;
                }
                result = false;
                break;
            // If answer is composed of words
            case TEXT_ANSWER:
                // We remove all character that are not letters in the user's
                // answer
                String cleanAnswer = StringTools.removeSpecialsChars(answer.toLowerCase(Locale.getDefault()));

                // A substring test: any input that contains the stored answer passes, so the
                // stored answer must already be in cleaned lowercase form.
                if (!cleanAnswer.contains(riddle.answer))
                {
                    result = false;
                }
                break;
            case TEXT_EXACT_ANSWER:
                // We remove all character that are not letters in the user's
                // answer
                String cleanAnswer2 = StringTools.removeSpecialsChars(answer.toLowerCase(Locale.getDefault()));
                // We remove all spaces in the user's answer
                cleanAnswer2 = cleanAnswer2.replaceAll(" ", "");

                if (!cleanAnswer2.equals(riddle.answer))
                {
                    result = false;
                }
                break;
            // If answer is composed of many words
            case TEXT_MULTIPLE_ANSWER:
                // Passes if any of the |-separated alternatives appears in the cleaned input.
                cleanAnswer = StringTools.removeSpecialsChars(answer.toLowerCase(Locale.getDefault()));

                result = false;
                StringTokenizer tokenizer = new StringTokenizer(riddle.answer, "|");

                String valid;

                // We test all possible words contained in the answer
                // correct words are separated by an |
                while (tokenizer.hasMoreTokens())
                {
                    valid = tokenizer.nextToken();

                    if (cleanAnswer.contains(valid))
                    {
                        result = true;
                    }
                }
                break;
            // If answer is composed of many numbers
            case NUMERIC_MULTIPLE_ANSWER:
                // The input must be plain digits and is compared numerically to each alternative,
                // e.g. "12|013" accepts 13.
                if (answer.matches("[0-9]+"))
                {
                    result = false;

                    tokenizer = new StringTokenizer(riddle.answer, "|");

                    // We test all possible numbers contained in the answer
                    // correct numbers are separated by an |
                    while (tokenizer.hasMoreTokens())
                    {
                        if (new BigInteger(answer).equals(new BigInteger(tokenizer.nextToken())))
                        {
                            result = true;
                        }
                    }
                }
                else
                {
                    result = false;
                }
                break;
            // Unknown answer type
            default:
                // An unknown answer type never passes.
                result = false;
                break;
        }
        // A correct answer is recorded as solved straight away.
        if (result)
        {
        	success(type_num, riddle_id);
        }

        return result;
    }

    public static void setOnDataLoaded(OnDataLoaded data)
    {
        onDataLoaded = data;
    }

    public interface OnDataLoaded
    {
        void loaded();
    }

    public static Riddle getRiddleInShowedListAtPosition(int position)
    {
        // The position indexes showedList, which callers fill.
        return showedList.get(position);
    }
}
