package com.brabevel.duibusiness.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class SearchChineseFile {
    /**
     * The lazy .*? on both sides let matches() accept a whole line with at least one ideograph
     * anywhere in it.
     */
    static Pattern Chinese = Pattern.compile(".*?([\u4e00-\u9fa5]+).*?");
    static Pattern BlockCommentStart = Pattern.compile(".*?\\/\\*\\*.*");
    static Pattern BlockCommentEnd = Pattern.compile(".*?\\*+\\/.*");
    /**
     * Lines with an ideograph somewhere after // are skipped, but a line whose ideographs all sit
     * before // is still printed.
     */
    static Pattern LineComment = Pattern.compile(".*\\/\\/.*([\\u4E00-\\u9FA5]+).*");//行内注释
    static Pattern BlockBeforeChinese = Pattern.compile(".*?([\u4e00-\u9fa5]+).*\\/\\*\\*.*");//代码块之前的内容有中文
    static Pattern BlockAfterChinese = Pattern.compile(".*?\\*\\/.*([\u4e00-\u9fa5]+).*");//代码结尾之后的内容有中文

    public static void main(String[] args) {
        // The int 9268 widens to float for Math.round, which gives 9268, and dividing by 10000f
        // prints 0.9268.
        System.out.print(Math.round(9268) / 10000f);
    }

    private static void accessDir(File dir) {
        String[] children = dir.list();
        for (String n : children
        ) {
            File quiz = new File(dir.getAbsoluteFile() + "/" + n);
            if (quiz.isDirectory()) {
                accessDir(quiz);
            } else {
                if (n.endsWith(".java") && !n.equals("R.java"))
                    accessFile(quiz);
            }
        }
    }

    private static void accessFile(File quiz) {
        BufferedReader reader = null;
        try {
            // Reads with the platform default charset, so ideographs only match when the files use
            // that encoding.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(quiz)));
            String line;
            boolean isBlock = false;
            while ((line = reader.readLine()) != null) {

                line = line.trim();
                // Lines inside a block are only checked for the closing marker, never for
                // ideographs.
                if (isBlock) {
                    if (BlockCommentEnd.matcher(line).matches()) {
                        isBlock = false;
                    }
                } else {
                    if (BlockCommentStart.matcher(line).matches()) {
                        isBlock = !BlockCommentEnd.matcher(line).matches();
                    } else if (Chinese.matcher(line).matches()) {
                        if (!LineComment.matcher(line).matches()) {
                            System.out.println(quiz.getName() + " find " + line);
                        }
                    }
                }
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
