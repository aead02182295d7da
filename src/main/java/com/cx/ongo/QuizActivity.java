/*
 * Runs a poll or quiz as a sequence of stored questions: onCreate reads the kind and id from the
 * intent, load picks the matching rows out of the local store and showQuestion renders the one at
 * current. Each Next or Submit click goes to answer, which records the checked choice, counts it
 * toward score and moves on. showEnd replaces the form with a message and sets current past the
 * end, so the next click closes the screen. When nothing is stored yet, a download starts first
 * and load runs again once it ends.
 */
package com.cx.ongo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * Plays one poll or quiz ("SURVEYTYPE" Poll|Quiz, id "QUIZ_REFID") from the stored questions, one
 * question at a time. Each answer is saved with updateQuizTable; a quiz ends with the score.
 */
public class QuizActivity extends AppCompatActivity {

    private OnGoDaoImpl mDaoImpl;
    /**
     * Holds only the questions of this one poll or quiz, in store order; current indexes into it
     * and score counts correct answers as they are given.
     */
    private ArrayList<Quiz.QaJobs> questions = new ArrayList<Quiz.QaJobs>();
    private int current, score;
    private boolean isPoll;
    private String surveyType, refId;
    private TextView progressText, questionText;
    private ImageView questionImage;
    private RadioGroup choiceGroup;
    private RadioButton[] choiceButtons;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        mDaoImpl = new OnGoDaoImpl(this);
        progressText = (TextView) findViewById(R.id.quiz_progress);
        questionText = (TextView) findViewById(R.id.quiz_question);
        questionImage = (ImageView) findViewById(R.id.quiz_image);
        choiceGroup = (RadioGroup) findViewById(R.id.quiz_choices);
        choiceButtons = new RadioButton[]{(RadioButton) findViewById(R.id.quiz_choice1), (RadioButton) findViewById(R.id.quiz_choice2),
                (RadioButton) findViewById(R.id.quiz_choice3), (RadioButton) findViewById(R.id.quiz_choice4)};
        nextButton = (Button) findViewById(R.id.quiz_next);
        getSupportActionBar().setTitle(getIntent().getStringExtra("QUIZ_NAME"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        surveyType = getIntent().getStringExtra("SURVEYTYPE");
        refId = getIntent().getStringExtra("QUIZ_REFID");
        // Any other SURVEYTYPE, including a missing one, plays as a quiz, which picks question
        // code 23 and the QuizName owner field.
        isPoll = "Poll".equalsIgnoreCase(surveyType);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        // Questions not stored yet are fetched for this poll or quiz, then shown.
        if (!load()) {
            // Start and end are the same code, so only the one question set is fetched. Overriding
            // onPostExecute without calling super skips the task's own callback dispatch, so this
            // activity needs no ToggleCallBack; load then shows either the first question or the
            // empty message again.
            new GetContent_AsyncTask(this, isPoll ? 24 : 23, isPoll ? 24 : 23, "", refId, "", "", null) {
                @Override
                protected void onPostExecute(Boolean stored) {
                    load();
                }
            }.execute();
        }
    }

    /** Shows the first stored question of this poll or quiz; false when none is stored. */
    private boolean load() {
        // Question rows name their poll or quiz as "Title(<id>)".
        ArrayList<Quiz.QaJobs> all = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(this), surveyType);
        if (all != null) {
            for (Quiz.QaJobs q : all) {
                String owner = isPoll ? q.PollName : q.QuizName;
                // The id is matched together with its parentheses, so refId 5 finds "Food(5)" but
                // not "Food(15)".
                if (owner != null && owner.contains("(" + refId + ")")) {
                    questions.add(q);
                }
            }
        }
        if (questions.isEmpty()) {
            // The empty message also leaves current at 0, which equals the empty list's size, so
            // the Close click just finishes.
            showEnd("No questions available");
            return false;
        }
        showQuestion();
        return true;
    }

    private void showQuestion() {
        Quiz.QaJobs q = questions.get(current);
        progressText.setText("Question " + (current + 1) + " of " + questions.size());
        questionText.setText(q.Question);
        choiceGroup.setVisibility(View.VISIBLE);
        if (Utils.isNotNull(q.Question_attachment_URL)) {
            questionImage.setVisibility(View.VISIBLE);
            Utils.loadImage(questionImage, q.Question_attachment_URL, this);
        } else {
            questionImage.setVisibility(View.GONE);
        }
        String[] choices = {q.Choice1, q.Choice2, q.Choice3, q.Choice4};
        // The check is cleared before refilling so the previous question's pick does not carry
        // over; choices with no text are hidden, so a two-choice question shows two buttons.
        choiceGroup.clearCheck();
        for (int i = 0; i < choices.length; i++) {
            choiceButtons[i].setText(choices[i]);
            choiceButtons[i].setVisibility(Utils.isNotNull(choices[i]) ? View.VISIBLE : View.GONE);
        }
        nextButton.setText(current == questions.size() - 1 ? "Submit" : "Next");
    }

    private void answer() {
        // current reaches the list size only after showEnd, when the button reads Close.
        if (current >= questions.size()) {
            finish();
            return;
        }
        int choice = -1;
        // choice ends as the index of the last checked button, or -1 when none is checked.
        for (int i = 0; i < choiceButtons.length; i++) {
            if (choiceButtons[i].isChecked()) {
                choice = i;
            }
        }
        if (choice < 0) {
            Utils.toast("Please select an answer", this);
            return;
        }
        Quiz.QaJobs q = questions.get(current);
        String tag = "Choice" + (choice + 1);
        // The answer is stored before scoring and tagged Choice1 to Choice4 by button position, so
        // picking the third button stores "Choice3".
        mDaoImpl.updateQuizTable(q.ItemCode, "true", tag);
        // The correct answer may be stored as the choice tag or as the choice text.
        String correct = q.CorrectAnswer;
        if (correct != null && (correct.equalsIgnoreCase(tag) || correct.equalsIgnoreCase(choiceButtons[choice].getText().toString()))) {
            // Polls are scored too, but their end message leaves the score out; four questions
            // with three right answers end as "You scored 3 out of 4".
            score++;
        }
        current++;
        if (current < questions.size()) {
            showQuestion();
        } else {
            showEnd(isPoll ? "Thank you for voting" : "You scored " + score + " out of " + questions.size());
        }
    }

    private void showEnd(String message) {
        // Setting current to the list size is what makes answer finish on the next click.
        current = questions.size();
        progressText.setText("");
        questionText.setText(message);
        questionImage.setVisibility(View.GONE);
        choiceGroup.setVisibility(View.GONE);
        nextButton.setText("Close");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
