/*
 * Builds the list of riddle types, one inflated row per type from RiddleManager, each with its
 * name in a custom font and up to ten stars for its progress, and slides the rows and top buttons
 * in. buttonsList holds the rows in type order and is shared by the entry animations, the row
 * selection and the back path, so initData must fill it before addAnimations runs, as onCreateView
 * does. Picking a row animates the other rows away and passes the type index to
 * MainActivity.showRiddlesList. Going back collapses every row and then shows the title.
 */
package norletro.game.com.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norletro.game.com.MainActivity;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.ToonUIManager;
import norletro.game.com.R;

public class ToonTypesListFragment extends BaseTypesListFragment {

    private View root;
    /**
     * Rows in the order of RiddleManager.getRiddleTypesList, so a row's position in this list is
     * also its type index.
     */
    private ArrayList<View> buttonsList;
    /**
     * Read only by addAnimations; while false, the back button gets no entry animation.
     */
    private boolean animBackButton = false;

    /**
     * Star image views of one row, slot 1 first; the ten entries stand for ten 10% steps.
     */
    private final int[] starIdArray = {
            R.id.typesListItemStar1,
            R.id.typesListItemStar2,
            R.id.typesListItemStar3,
            R.id.typesListItemStar4,
            R.id.typesListItemStar5,
            R.id.typesListItemStar6,
            R.id.typesListItemStar7,
            R.id.typesListItemStar8,
            R.id.typesListItemStar9,
            R.id.typesListItemStar10};

    public ToonTypesListFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialise la liste qui va recevoir les vues ajoutées
        buttonsList = new ArrayList<>();

        // Liste toon
        root = inflater.inflate(R.layout.toon_fragment_types_list, container, false);

        // On enlève le sous titre normalement affiché sur la barre du haut
        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().setSubtitle(null);

        setHasOptionsMenu(true);

        // Rempli la liste des types d'énigmes
        initData();

        // Ajoute les événements
        addEvents();

        // Ajoute les animations
        addAnimations();

        return root;
    }

    private void initData()
    {
        // Marge du layout
        int margin = (int)getResources().getDimension(R.dimen.toon_types_list_row_margin);

        // Police
        Typeface toonFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/cloudy.ttf");

        // Récupère la liste des progressions pour chaque type
        ArrayList<Integer> list = RiddleManager.getAllPercentageProgress();

        // The progress list must hold at least one value per type, in the same order, because each
        // row reads its value by type index. Slot p gets a full star once the progress reaches
        // p*10, and the star loop stops at the first slot not reached; for a progress of 35, slots
        // 1 to 3 (10, 20, 30) get stars, slot 4 (40) ends the loop, and the later slots keep the
        // image from the row layout.
        for(int id = 0; id < RiddleManager.getRiddleTypesList().size(); id++)
        {
            // Inflate le layout
            View newRow = getActivity().getLayoutInflater().inflate(R.layout.toon_layout_types_list_row, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the left, top and right margins are set, so rows are spaced by the margin with
            // none below the last row.
            params.setMargins(margin, margin, margin, 0);
            newRow.setLayoutParams(params);

            // Définit le nom du type
            ((TextView) newRow.findViewById(R.id.typeRowLabel)).setText(RiddleManager.getRiddleTypesList().get(id).name);
            ((TextView) newRow.findViewById(R.id.typeRowLabel)).setTypeface(toonFont);

            // Ajoute à la vue
            ((LinearLayout)root.findViewById(R.id.typesListGlobalLayout)).addView(newRow);

            // Définit les étoiles de chaque ligne
            for (int p = 1; p <= starIdArray.length ; p++)
            {
                // Si la progression est supérieure au slot ^^
                if (list.get(id) >= p*10)
                    ((ImageView)newRow.findViewById(starIdArray[p-1])).setImageResource(R.drawable.toon_star);
                else if (list.get(id)*2 >= p*20)
                    ((ImageView)newRow.findViewById(starIdArray[p-1])).setImageResource(R.drawable.toon_half_star);
                else
                    break;
            }

            // Obligé pour éviter Compil Error
            final int index = id;

            // Gère l'événement de selection de l'objet du menu.
            newRow.findViewById(R.id.typesListRowButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is a final copy of id because the anonymous listener can only capture
                    // final locals.
                    itemSelected(index);
                }
            });

            // Ajoute à la liste
            buttonsList.add(newRow);
        }
    }

    private void addAnimations()
    {
        // Toon : Les 2 items du haut glissent depuis le haut
        Animation backButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        // The stats button slides in 150 ms after the back button.
        Animation statsButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        statsButtonAnimation.setStartOffset(150);

        // animBackButton is set from outside through setAnimBackButton; when it is false, the back
        // button stays where the layout puts it.
        if (animBackButton)
            root.findViewById(R.id.typesListBackButton).startAnimation(backButtonAnimation);

        root.findViewById(R.id.typesListStatsButton).startAnimation(statsButtonAnimation);

        // Les items de la liste glissent progressivement de la droite
        for(int id = 0; id < buttonsList.size(); id++)
        {
            Animation newAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_from_right);
            // Each row starts 50 ms after the previous one, so with 4 rows the last one starts at
            // 150 ms.
            newAnim.setStartOffset(id*50);

            buttonsList.get(id).startAnimation(newAnim);
        }
    }

    private void addEvents()
    {
        root.findViewById(R.id.typesListBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });

        root.findViewById(R.id.typesListStatsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ouvre la fenêtre des stats
                ToonUIManager.showStatsDialog(root.getContext());
            }
        });
    }

    private void itemSelected(final int id)
    {
        // Counts only the rows being hidden, so their offsets have no gap where the selected row
        // sits.
        int animCount = 0;

        // Effets sur les éléments du layout
        for (int i = 0 ; i < buttonsList.size(); i++)
        {
            Animation anim = null;

            // Cache les autres sauf l'élément sur lequel l'utilisateur a appuyé
            if (i == id)
            {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_to_right);
                // The selected row waits size*70 ms, so it leaves after every other row has
                // started hiding; with 5 rows and id 2, the others start at 0, 50, 100 and 150 ms
                // and the selected row at 350 ms.
                anim.setStartOffset(buttonsList.size() * 70);

                // The end of the selected row's animation is the only place where the riddles list
                // for the chosen type is opened.
                anim.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((MainActivity) getActivity()).showRiddlesList(id);
                    }
                });
            }
            else
            {
                // Every row that was not picked scales down to nothing.
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_scale100to0);
                anim.setStartOffset(animCount*50);
                animCount++;
            }

            buttonsList.get(i).startAnimation(anim);
        }

        // Cache les boutons du haut
        hideTopButtons(false);
    }

    @Override
    public void backEvent()
    {
        // Effets sur les éléments du layout
        for (int i = 0 ; i < buttonsList.size(); i++)
        {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_scale100to0anticipate);
            // Rows collapse 50 ms apart in list order.
            anim.setStartOffset(i*50);

            // The listener goes on the last row, which has the largest offset; with no rows, no
            // listener is attached and showTitle is not reached from here.
            if (i == buttonsList.size()-1)
            {
                anim.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((MainActivity) getActivity()).showTitle();
                    }
                });
            }

            buttonsList.get(i).startAnimation(anim);
        }

        // Cache les boutons du haut
        hideTopButtons(true);
    }

    private void hideTopButtons(boolean hideBack)
    {
        Animation backButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation statsButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        // The stats button leaves 100 ms after the back button.
        statsButtonAnimation.setStartOffset(100);

        // itemSelected passes false, which keeps the back button in place; backEvent passes true,
        // so both top buttons leave.
        if (hideBack)
            root.findViewById(R.id.typesListBackButton).startAnimation(backButtonAnimation);

        root.findViewById(R.id.typesListStatsButton).startAnimation(statsButtonAnimation);
    }

    public void setAnimBackButton(boolean value)
    {
        // This has an effect only if called before onCreateView runs addAnimations.
        this.animBackButton = value;
    }
}
