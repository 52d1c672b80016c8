/* Stand-in for the maker's reference-data library: the kiosk's point of service. */
package ru.softlogic.reference.point;

public class Point {
    private final String cityCode;
    private final String name;
    private final String address;

    public Point(String cityCode, String name, String address) {
        this.cityCode = cityCode;
        this.name = name;
        this.address = address;
    }

    public String getCityCode() { return cityCode; }
    public String getName() { return name; }
    public String getAddress() { return address; }
}
