/*
 * Hosts a conversation screen built around an AudioView. It creates the view and messages the
 * background process in onCreate, then reloads local data and the saved draft on every resume. On
 * pause it saves the draft and reports whether the chat is being left. Background messages for
 * voip state and chat text go to the view. backToActivity sets m_isBackActivity before switching
 * away, and onBasePause reads that flag to decide whether session data is released.
 */
package com.norraVik.activity;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.zallarix.implayer.R;
import com.norraVik.data.ChatSessionInfo;
import com.norraVik.data.Draft;
import com.norraVik.core.BackGroundCore;
import com.norraVik.misc.Logger;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.message.VoipMessage;
import com.norraVik.view.AudioView;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity
{

    public final static String LAST_FROM_WHERE = "last_from_where";
    AudioView m_chatView = null;
    /**
     * Set only in backToActivity and read in onBasePause. When it is true, the pause message is
     * built with true and the db manager's session data is released.
     */
    private boolean m_isBackActivity = false;


    private String m_qrcodeFrom = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        preCreate(ChatActivity.class);

        super.onCreate(savedInstanceState);

        m_chatView = AudioView.newChatView(this);
        // Release stays off while other screens are shown and is turned on only in backToActivity.
        setReleaseOnSwitchOut(false);
        setContentView(m_chatView);


        // Sends ActivityMessage.create(25) once the view exists. backToActivity sends create(26)
        // when leaving.
        sendMessageToBackGroundProcess(ActivityMessage.create(25));

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The null guard skips the footer re-initialisation when no view was created.
        if (m_chatView != null)
        {
            m_chatView.initDataOfFooter();
        }
    }

    public void onResume()
    {
        super.onResume();
        // A one-shot flag in the db manager asks for a footer reset. The flag is cleared first and
        // then the footer is set to mode 0.
        if(getMainApp().getDbManager().isNeedResetFoot())
        {
            getMainApp().getDbManager().setNeedResetFoot(false);
            m_chatView.getChatFoot().setMode(0);
        }
        // The view is rebound to this activity and reloads local data before readDraft applies the
        // stored draft.
        m_chatView.setActivity(this);
        m_chatView.initByLocalData();
        readDraft();
    }

    @Override
    protected boolean onBackKeyDown()
    {
        Logger.i("hychat chatAct onBackKeyDown : " + System.currentTimeMillis());

        // When closeFootFunctionView returns true, the press is spent on the footer and the chat
        // stays open. Otherwise the chat is left.
        if (!m_chatView.closeFootFunctionView())
            backToActivity();
        return true;
    }

    @Override
    protected void registerBackGroundMsgHandlers() {
        // -------------- for VoipProcess
        registerBackGroundMsgHandler(23, new BackGroundCore.MessageHandler() {

            @Override
            public void handle(Message msg) {

                Logger.i("ChatActivity get VoipPM");

                int type = VoipMessage.fromBundle(msg.getData()).getType();
                switch (type) {
                    case 0:
                        m_chatView.getChatFoot().refreshMode();
                        break;
                    default:
                        break;
                }
            }
        });

        // -------------- text chat messages: sent, not sent, arrived, the chat's history
        registerBackGroundMsgHandler(ChatTextMessage.TYPE, new BackGroundCore.MessageHandler() {

            @Override
            public void handle(Message msg) {
                // Each message bundle is parsed into a ChatTextMessage and handed whole to the
                // view.
                m_chatView.onChatTextMessage(ChatTextMessage.parse(msg.getData()));
            }
        });
    }

    /**
     * Leaves the chat. It turns release on, marks m_isBackActivity for onBasePause, closes the
     * footer panel, clears the db manager's current session and sends create(26). With a null last
     * activity name it opens the main activity with 0. The checks against the
     * DisGroupAddMemberActivity and SendQrcodeSelectActivity class names lead there too. Any other
     * case returns to the last activity.
     */
    public void backToActivity()
    {
        Logger.i("hychat chatAct backToAct begin : " + System.currentTimeMillis());
        setReleaseOnSwitchOut(true);
        m_isBackActivity = true;
        String lastClassName = getMainApp().getActivityController().getLastActivityName();

        Log.d("zhy","ChatActivity lastClassName::"+lastClassName);

        m_chatView.closeFootFunctionView();

        getMainApp().getDbManager().clearCurrent();

        sendMessageToBackGroundProcess(ActivityMessage.create(26));

        if(lastClassName == null)
        {
            ActivityNavigator.switchToMainActivity(this, 0);
        }
        else if(lastClassName == DisGroupAddMemberActivity.class.getName())
        {
            ActivityNavigator.switchToMainActivity(this, 0);
        }
        else if(lastClassName == SendQrcodeSelectActivity.class.getName())
        {
            ActivityNavigator.switchToMainActivity(this, 0);
        }
        else
        {
            switchToLastActivity(0);
        }
        Logger.i("hychat chatAct backToAct end : " + System.currentTimeMillis());
    }

    /**
     * Takes the view's draft and stores the whole Draft in ChatSessionInfo under the current hash
     * key. saveDraftToDb receives only the content string, and the start and end positions are
     * only logged.
     */
    private void saveDraft()
    {
        Draft draft = m_chatView.getDraft();
        ChatSessionInfo info = getMainApp().getDbManager();
        info.setDraft(info.getCurrentHashKey(), draft);
        getMainApp().getDraftManager().saveDraftToDb(this, info.getCurrentHashKey(), draft.getContent());
        Logger.d("ChatActivity : save Draft: " + draft.getContent() + " " + "[" + draft.getStart() + "," + draft.getEnd() + "]");
    }

    /**
     * Fetches the draft for the current hash key and passes it to the view unchanged, even when it
     * is null.
     */
    private void readDraft()
    {
        final ChatSessionInfo chatSessionInfo = getMainApp().getDbManager();
        Draft draft = chatSessionInfo.getDraft(chatSessionInfo.getCurrentHashKey());

        Logger.d("ChatActivity : readDraft : _draft = " + (draft == null ? "null" : (draft.getContent() + ", " + draft.getStart() + ", " + draft.getEnd())));

        m_chatView.setDraft(draft);
    }

    /**
     * Saves the draft, then tells the background process whether this pause follows
     * backToActivity. The db manager's session data is released only in that case. Finally the
     * view is told it is being left.
     */
    @Override
    protected void onBasePause()
    {
        Logger.i("hychat onBasePause begin : " + System.currentTimeMillis());
        saveDraft();
        sendMessageToBackGroundProcess(ActivityMessage.build(m_isBackActivity));
        if (m_isBackActivity)
            getMainApp().getDbManager().release();
        m_chatView.onLeave();
        Logger.i("hychat onBasePause end : " + System.currentTimeMillis());
    }

    /**
     * The app's chat cache is released on every stop, whether the chat is being left or only
     * hidden.
     */
    @Override
    protected void onBaseStop()
    {
        Logger.i("hychat onBaseStop begin : " + System.currentTimeMillis());
        getMainApp().getChatCache().release();
        Logger.i("hychat onBaseStop end : " + System.currentTimeMillis());
    }

    /**
     * Adds a device contact in one ContactsContract batch. The batch holds a raw contact with null
     * account type and name, then a phone row and a name row. Both rows point back to the raw
     * contact through rawContactInsertIndex, which is 0 because it is read while the list is
     * empty. The number and display name come from string resources. RemoteException and
     * OperationApplicationException are only printed.
     */
    public void insertContact()
    {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        int rawContactInsertIndex = operations.size();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, getString(R.string.cc_free_phone_number)).build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getString(R.string.cc_free_phone)).build());
        try
        {
            this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        } catch (OperationApplicationException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queries the contacts phone-filter URI for the number in R.string.cc_free_phone_number. It
     * returns true when at least one row matches and closes the cursor before returning.
     */
    public boolean isCCContactExist()
    {
        String phoneNumber = getString(R.string.cc_free_phone_number);
        Uri phoneUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNumber);
        Cursor cursor = this.getContentResolver().query(phoneUri, new String[]
                {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                }, null, null, null);
        boolean isExist = (cursor.getCount() > 0);
        cursor.close();
        return isExist;
    }

    public AudioView getChatView()
    {
        return m_chatView;
    }

}
