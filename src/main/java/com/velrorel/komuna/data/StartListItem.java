package com.velrorel.komuna.data;

/**
 * One entry of the start list: a module entry or, with separator set, a section header.
 */
public class StartListItem {

    public String title = null;
    public Moduls modul = null;
    public int id = 0;
    public String link = null;
    public boolean separator = false;
    public ServiceModuls serviceModul = null;

    /**
     * Leaves id at 0, link and serviceModul null, and separator false.
     */
    public StartListItem(String title, Moduls modul) {
        this.title = title;
        this.modul = modul;
    }

    /**
     * Sets every field. Pass separator true to make this a section header.
     */
    public StartListItem(Moduls modul, int id, String title, String link, boolean separator, ServiceModuls serviceModul) {
        this.modul = modul;
        this.id = id;
        this.title = title;
        this.link = link;
        this.separator = separator;
        this.serviceModul = serviceModul;
    }
}
