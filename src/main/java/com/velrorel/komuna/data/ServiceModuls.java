package com.velrorel.komuna.data;

/**
 * The services of the "Dienste" group; toString gives the title shown in the list.
 */
public enum ServiceModuls {
    /**
     * The titles appear verbatim in the start list, and the tests compare against them.
     */
    QR_SCANNER("QR-Code-Scanner"), REPORT_SERVICE("Mängelmelder"), TIMETABLE("Fahrplan");

    private final String title;

    ServiceModuls(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
