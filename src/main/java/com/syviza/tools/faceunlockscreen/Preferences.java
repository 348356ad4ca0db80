/*
 * Wraps one private SharedPreferences file and gives each stored setting its own getter and
 * setter, keyed by one of the string fields below. The constructor opens the file and creates a
 * single Editor that every setter reuses. A setter puts its value and then calls commit(), which
 * writes to disk before returning. Getters read the file directly and return a fixed default when
 * the key has never been written, so that default is the "not set" state for each value. Several
 * accessors use keys whose names differ from the accessor's name, so the key field decides where a
 * value lives.
 */
package com.syviza.tools.faceunlockscreen;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * Name of the preferences file. Every instance created with any Context of the app opens this
     * same file and sees the same committed values.
     */
    private String PREFMANAGER_NAME = "FaceUnlockScreen";
    /**
     * Passed as the mode to getSharedPreferences, so the file is private to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Key strings for the stored values. Several are used by accessors with unrelated names:
     * txtcolor holds the pattern code, fonts the lock type, bgnum the pin value, position the
     * security answer and galleryonoff the question index.
     */
    private String Loginsucess = "Loginsucess";
    private String serviceonoff = "serviceonoff";
    private String comesplash = "comesplash";
    private String flash = "flash";
    private String face = "face";
    private String pattern = "pattern";
    private String pin = "pin";
    private String question = "question";
    private String galimg = "galimg";
    private String StopService = "StopService";
    private String firstinstall = "firstinstall";
    private String permission_check = "permission_check";
    public String Animationnumber = "Animationnumber";
    public String frametint = "frametint";
    public String tonenumber = "tonenumber";
    public String markall = "markall";
    public String chargingonoff = "chargingonoff";
    private String position = "position";
    private String animation_rotation = "animation_rotation";
    public String animation_opacity = "animation_opacity";
    public String animation_size = "animation_size";
    public String theme_number = "theme_number";
    public String charging_screen = "charging_screen";
    private String settingbtn_visibale = "settingbtn_visibale";
    private String txtcolor = "txtcolor";
    private String fonts = "fonts";
    private String clockstyle = "clockstyle";
    private String bgnum = "bgnum";
    private String galleryimg = "galleryimg";
    private String pick_img = "pick_img";
    private String galleryonoff = "galleryonoff";
    private String changecoloryesno = "changecoloryesno";
    private String fontyesno = "fontyesno";
    private String bgyesno = "bgyesno";

    /**
     * Read side of the file. Getters query it directly, so they return whatever was last committed
     * under a key.
     */
    SharedPreferences pref;
    /**
     * Created once. Each setter queues one put on it and commits immediately, so nothing stays
     * pending between calls.
     */
    SharedPreferences.Editor editor;

    /**
     * Opens or creates the file in private mode and prepares the editor. The Context is used only
     * here and is not kept.
     */
    public Preferences(Context context) {
        pref = context.getSharedPreferences(PREFMANAGER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public int getservicecompleteoff() {
        // Defaults to 1 when nothing has been stored under markall.
        return pref.getInt(markall, 1);
    }

    public void setservicecompleteoff(int mark) {
        editor.putInt(markall, mark);
        // commit() blocks until the write finishes and returns whether it succeeded. This setter,
        // like every setter here, ignores that result.
        editor.commit();
    }

    public int getchargingonoff() {
        // Defaults to 0, unlike markall, which defaults to 1.
        return pref.getInt(chargingonoff, 0);
    }

    public void setchargingonoff(int servicestoponoff) {
        editor.putInt(chargingonoff, servicestoponoff);
        editor.commit();
    }

    public boolean getStop() {
        return pref.getBoolean(StopService, false);
    }

    public void setStop(boolean s) {
        editor.putBoolean(StopService, s);
        editor.commit();
    }

    public String getpermison_ckeck() {
        return pref.getString(permission_check, "no");
    }

    public void setpermison_ckeck(String s) {
        editor.putString(permission_check, s);
        editor.commit();
    }

    /**
     * False until a setter stores true, so a new install reads false.
     */
    public boolean getfirsttimeinstall() {
        return pref.getBoolean(firstinstall, false);
    }

    public void setfirsttimeinstall(boolean s) {
        editor.putBoolean(firstinstall, s);
        editor.commit();
    }

    public int gettonenumber() {
        return pref.getInt(tonenumber, 0);
    }

    public void settonenumber(int settonenumber) {
        editor.putInt(tonenumber, settonenumber);
        editor.commit();
    }

    public int getAnimnumber() {
        // -1 is the unset value for this key. The size, rotation and setting-button keys also use
        // -1, while opacity, theme and charging screen use 1.
        return pref.getInt(Animationnumber, -1);
    }

    public void setAnimnumber(int setAnimation) {
        editor.putInt(Animationnumber, setAnimation);
        editor.commit();
    }


    public int getsize() {
        return pref.getInt(animation_size, -1);
    }

    public void setsize(int setsize) {
        editor.putInt(animation_size, setsize);
        editor.commit();
    }

    public int getopacity() {
        // Defaults to 1, not -1 like the other animation values.
        return pref.getInt(animation_opacity, 1);
    }

    public void setopacity(int setopacity) {
        editor.putInt(animation_opacity, setopacity);
        editor.commit();
    }

    public int getrotation() {
        return pref.getInt(animation_rotation, -1);
    }

    public void setrotation(int setrotation) {
        editor.putInt(animation_rotation, setrotation);
        editor.commit();
    }

    public int gettheme() {
        return pref.getInt(theme_number, 1);
    }

    public void settheme(int settheme) {
        editor.putInt(theme_number, settheme);
        editor.commit();
    }

    public int getsetting() {
        return pref.getInt(settingbtn_visibale, -1);
    }

    public void setsetting(int settingbtn_visibale_gone) {
        editor.putInt(settingbtn_visibale, settingbtn_visibale_gone);
        editor.commit();
    }

    public int getchargingscreen() {
        return pref.getInt(charging_screen, 1);
    }

    public void setchargingscreen(int charging_screen_number) {
        editor.putInt(charging_screen, charging_screen_number);
        editor.commit();
    }

    public int getpatterncode() {
        // Reads the txtcolor key, with a default of 1.
        return pref.getInt(txtcolor, 1);
    }

    public void setpatterncode(int pattern_code) {
        editor.putInt(txtcolor, pattern_code);
        editor.commit();
    }

    public int getlocktype() {
        // Reads the fonts key, with a default of 1.
        return pref.getInt(fonts, 1);
    }

    public void setlocktype(int lock_type) {
        editor.putInt(fonts, lock_type);
        editor.commit();
    }

    public int getpinlock() {
        // Reads the bgnum key, with a default of 1.
        return pref.getInt(bgnum, 1);
    }

    public void setpinlock(int pin_code) {
        editor.putInt(bgnum, pin_code);
        editor.commit();
    }


    public int getclockstyle() {
        return pref.getInt(clockstyle, 1);
    }

    public void setclockstyle(int clockstyle_number) {
        editor.putInt(clockstyle, clockstyle_number);
        editor.commit();
    }

    public int getchangetxtcolor() {
        return pref.getInt(changecoloryesno, 1);
    }

    public void setchangetxtcolor(int clocktext) {
        editor.putInt(changecoloryesno, clocktext);
        editor.commit();
    }

    public int getfontyesno() {
        return pref.getInt(fontyesno, 1);
    }

    public void setfontyesno(int fontyes) {
        editor.putInt(fontyesno, fontyes);
        editor.commit();
    }

//==============================================Service ON OFF FLOW MANAGE==================================

    public boolean getcometosplash() {
        // Reads the comesplash key, with a default of false.
        return pref.getBoolean(comesplash, false);
    }

    public void setcometofromesplash(boolean comesplash_number) {
        editor.putBoolean(comesplash, comesplash_number);
        editor.commit();
    }

    public boolean getserviceonoff() {
        return pref.getBoolean(serviceonoff, false);
    }

    public void setserviceonoff(boolean serviceonoffstop) {
        editor.putBoolean(serviceonoff, serviceonoffstop);
        editor.commit();
    }

    //-----------------------------------------------Lockmanage--------------------------------------------------------

    public boolean getfromesplash() {
        // Uses the flash key, which is separate from the comesplash key used just above.
        return pref.getBoolean(flash, false);
    }

    public void setfromesplash(boolean comeflash) {
        editor.putBoolean(flash, comeflash);
        editor.commit();
    }

    public boolean getLogingSucess() {
        return pref.getBoolean(Loginsucess, false);
    }

    public void setLogingSucess(boolean loginsucess) {
        editor.putBoolean(Loginsucess, loginsucess);
        editor.commit();
    }

    public boolean getfacefirst() {
        return pref.getBoolean(face, false);
    }

    public void setfacefirst(boolean issetface) {
        editor.putBoolean(face, issetface);
        editor.commit();
    }

    public boolean getpatternfirst() {
        return pref.getBoolean(pattern, false);
    }

    public void setpatternfirst(boolean issetpattern) {
        editor.putBoolean(pattern, issetpattern);
        editor.commit();
    }

    public boolean getpinfirst() {
        return pref.getBoolean(pin, false);
    }

    public void setpinfirst(boolean issetpin) {
        editor.putBoolean(pin, issetpin);
        editor.commit();
    }

    public boolean getsecurityfirst() {
        return pref.getBoolean(question, false);
    }

    public void setsecurityfirst(boolean issetsecurity) {
        editor.putBoolean(question, issetsecurity);
        editor.commit();
    }

    public String getsecurityans() {
        // The security answer is stored under the position key as plain text. It reads as an empty
        // string until an answer has been saved.
        return pref.getString(position, "");
    }

    public void setsecurityans(String questionans) {
        editor.putString(position, questionans);
        editor.commit();
    }

    public int getquestionno() {
        // Index of the chosen security question, stored under the galleryonoff key. Reads 0 when
        // nothing has been saved.
        return pref.getInt(galleryonoff, 0);
    }

    public void setquestionno(int fpos) {
        editor.putInt(galleryonoff, fpos);
        editor.commit();
    }

    public String getbgimage() {
        // Falls back to the relative path bg/bgg_1.png when no background has been stored.
        return pref.getString(galleryimg, "bg/bgg_1.png");
    }

    public void setbgimage(String imagepath) {
        editor.putString(galleryimg, imagepath);
        editor.commit();
    }

    public String getgallery_img() {
        // Empty string until a value is stored under pick_img.
        return pref.getString(pick_img, "");
    }

    public void setgallery_img(String pickbitmap) {
        editor.putString(pick_img, pickbitmap);
        editor.commit();
    }

    public boolean getgalimg() {
        return pref.getBoolean(galimg, false);
    }

    public void setgalimg(boolean issetgalimg) {
        editor.putBoolean(galimg, issetgalimg);
        editor.commit();
    }
}
