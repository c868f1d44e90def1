/*
 * Reads every contact on a background thread and builds a list of Contact objects holding name,
 * starred flag, photo flag and phone numbers. For each contact with no stored photo, it loads the
 * bitmap from the contact's photo URI and saves it through AppUtils. Only contacts with at least
 * one number that passes AppUtils.isValidPhoneNumber are kept. On success the list goes to
 * AppUtils.saveContacts. A failed phone query starts ContactListFallbackThread, and a missing or
 * empty contact cursor starts EmptyContactListThread; each of these calls AppUtils.saveContactList
 * again three seconds later.
 */
package com.ralnerel.speed.smartwearapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.ralnerel.speed.link.actions.Contact;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ContactListLoader extends AsyncTask<Void, Void, Void> {

    protected Void doInBackground(Void... params) {
        AppUtils.logMessage(AppUtils.TAG, "saveContactList", "start");
        Long startTime = AppUtils.getCurrentTime();
        List<Contact> contactList = new ArrayList<>();
        Boolean numberFound = false;
        // Turns false only when a phone query returns null; that ends the scan and starts the
        // fallback retry instead of the save.
        Boolean success = true;

        Cursor pCur = null;

        ContentResolver cr = AppUtils.appContext.getContentResolver();

        Cursor cu = cr.query(
                AppUtils.CONTACTS_URI,
                null,
                null,
                null,
                null);

        AppUtils.logValue(AppUtils.TAG, "saveContactList cu != null", cu != null);
        if (cu != null && cu.getCount() > 0) {
            Bitmap photo = null;

            // The non-short-circuit & always calls moveToNext, but a false success still ends the
            // loop, so no contact after a failed phone query is read.
            while (cu.moveToNext() & success) {
                String id = cu.getString(cu.getColumnIndex(ContactsContract.Contacts._ID));
                String pname = cu.getString(cu.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Contact contactItem = new Contact(pname, false);
                contactItem.setStarred(cu.getString(cu.getColumnIndex(ContactsContract.Contacts.STARRED)));

                if (!AppUtils.hasContactPhoto(AppUtils.appContext, pname)){
                    String photo_uri = cu.getString(cu.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));

                    if (photo_uri != null) {
                        Uri uri = Uri.parse(photo_uri);

                        // Reset for each contact so that, when getBitmap throws, the previous
                        // contact's bitmap is not saved under this name.
                        photo = null;
                        try {
                            photo = MediaStore.Images.Media.getBitmap(AppUtils.appContext.getContentResolver(), uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (photo != null) {
                            AppUtils.saveContactPhoto(AppUtils.appContext, pname, photo);
                            contactItem.setHasPhoto(true);
                        }
                        else {
                            contactItem.setHasPhoto(false);
                        }
                    } else {
                        contactItem.setHasPhoto(false);
                    }
                }
                else {
                    // A photo already stored for this name counts as present and is not loaded
                    // again.
                    contactItem.setHasPhoto(true);
                }

                // Reset for each contact; a contact is added only if at least one of its numbers
                // validates.
                numberFound = false;
                // HAS_PHONE_NUMBER is read as a string and parsed; a value of 0 skips the phone
                // query, so that contact is left out of the list.
                if (Integer.parseInt(cu.getString(cu.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    pCur = cr.query(
                            AppUtils.PHONES_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null);
                    if (pCur != null) {
                        int i = 0;
                        try {
                            while (pCur.moveToNext()) {
                                try {
                                    String phone = pCur.getString(pCur.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER));

                                    // Trimmed before validation, so surrounding spaces neither
                                    // fail the check nor get stored.
                                    phone = phone.trim();
                                    if (AppUtils.isValidPhoneNumber(AppUtils.appContext, phone)) {
                                        String phoneElementType = pCur.getString(pCur.getColumnIndex(
                                                ContactsContract.CommonDataKinds.Phone.TYPE));

                                        // Stored as number and type joined by a comma; for
                                        // example, number "12345" with type "1" gives "12345,1".
                                        contactItem.addNumber(phone + ","
                                                + phoneElementType);
                                        numberFound = true;
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    Log.e("getlocalcontact", "error info", e);
                                }
                                i++;
                            }
                        } catch (Exception ex) {
                            AppUtils.logMessage(AppUtils.TAG, "Exception2", ex.toString());
                            AppUtils.logValue(AppUtils.TAG, "Exception2 pCur == null", pCur == null);
                            AppUtils.logValue(AppUtils.TAG, "Exception2" + contactItem.getName(), i);
                            AppUtils.logValue(AppUtils.TAG, "Exception2 nb",
                                    Integer.parseInt(cu.getString(cu.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))));
                        }
                        // Closed whether or not reading failed, since the catch above does not
                        // rethrow.
                        pCur.close();
                    } else {
                        success = false;
                        AppUtils.logMessage(AppUtils.TAG, "pCur == null", contactItem.getName());
                    }
                }
                // Also a non-short-circuit &; a contact whose phone query failed is never added.
                if ((numberFound) & (success)) {
                    contactList.add(contactItem);
                }
            }
            // Cleared in both branches before the save or the retry is started.
            AppUtils.setFlag("SaveContactListRunning", false);
            cu.close();
            if (success) {
                AppUtils.saveContacts(contactList);
            } else {
                AppUtils.logMessage(AppUtils.TAG, "sommething wrong", "sommething wrong");
                (new Thread(new ContactListFallbackThread(this))).start();
            }
        } else {
            AppUtils.setFlag("SaveContactListRunning", false);
            (new Thread(new EmptyContactListThread(this))).start();
        }
        // The elapsed time is integer-divided by 1000, so a difference of 2500 is logged as 2.
        AppUtils.logValue(AppUtils.TAG, "saveContactList", (AppUtils.getCurrentTime() - startTime)/1000);
        return null;
    }
}
