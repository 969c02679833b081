package com.example.mariaco;

/** One list row: a shown name (an employee's name or an effective date) and the employee code it belongs to. */
public class RowItem {
    private String name;
    private String empCode;

    public RowItem(String name, String empCode) {
        this.name = name;
        this.empCode = empCode;
    }

    public String getName() {
        return name;
    }

    public String getEmpCode() {
        return empCode;
    }
}
