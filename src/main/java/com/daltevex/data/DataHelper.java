package com.daltevex.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads data models from files.
 */
public class DataHelper {

    /**
     * Loads a UTF-8 tab-separated table whose first line holds the column names. A column is
     * Integer when all its non-empty cells are integers, Double when all are numbers, and String
     * otherwise (also when it has no non-empty cell). Empty and missing cells are unavailable.
     *
     * @throws UncheckedIOException when the file cannot be read
     */
    public static DataModel loadTxt(File file) {
        String[] names;
        List<String[]> rows = new ArrayList<String[]>();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line = reader.readLine();
            names = line == null ? new String[0] : line.split("\t", -1);
            while ((line = reader.readLine()) != null) {
                // A blank line, such as one left at the end of the file, holds no row.
                if (!line.isEmpty()) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        Object[][] values = new Object[rows.size()][names.length];
        Class[] columnClasses = new Class[names.length];
        for (int c = 0; c < names.length; c++) {
            boolean filled = false;
            boolean integers = true;
            boolean numbers = true;
            for (String[] row : rows) {
                String cell = cell(row, c);
                if (cell != null) {
                    filled = true;
                    integers = integers && parse(cell, Integer.class) != null;
                    numbers = numbers && parse(cell, Double.class) != null;
                }
            }
            columnClasses[c] = !filled ? String.class : integers ? Integer.class : numbers ? Double.class : String.class;
            for (int r = 0; r < rows.size(); r++) {
                String cell = cell(rows.get(r), c);
                values[r][c] = cell == null ? null : parse(cell, columnClasses[c]);
            }
        }
        return new SimpleDataModel(values, columnClasses, names);
    }

    /**
     * Returns the cell's text, or null when the row is too short or the cell empty.
     */
    private static String cell(String[] row, int column) {
        return column < row.length && !row[column].isEmpty() ? row[column] : null;
    }

    /**
     * Returns the cell as an instance of the given class, or null when it does not parse.
     */
    private static Object parse(String cell, Class columnClass) {
        try {
            if (columnClass == Integer.class) {
                return Integer.valueOf(cell);
            } else if (columnClass == Double.class) {
                return Double.valueOf(cell);
            }
            return cell;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
