/*
 * Models a customer-service payload made of three parts. The first is a MsgBean holding message
 * text, a key string and a KeysBean with a nickname. The second is a UserModel, and the third is a
 * list of QuestionsBean question and key pairs. Unlike the other models here it implements
 * Parcelable directly, so its parcel form starts with its own fields and has no base part. Each
 * nested bean writes and reads its fields in the same order, and the outer class nests them with
 * writeParcelable and writeList, so the reader must follow the sequence msg, user, questions.
 */
package com.brabevel.net.business.user.impls.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerSInfo implements Parcelable{

    private MsgBean msg;
    private UserModel user;
    private List<QuestionsBean> questions;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    public CustomerSInfo() {

    }

    /**
     * Reads msg, user and questions in the order writeToParcel writes them. questions starts as a
     * new ArrayList, so it refers to a list after unparcelling.
     */
    protected CustomerSInfo(Parcel in) {
        msg = in.readParcelable(MsgBean.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        questions=new ArrayList<>();
        // The QuestionsBean class loader lets readList resolve the element type that writeList
        // recorded for each entry.
        in.readList(questions,QuestionsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No super call is needed because the class has no parent fields to write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(msg, flags);
        dest.writeParcelable(user, flags);
        dest.writeList(questions);
    }

    public static final Creator<CustomerSInfo> CREATOR = new Creator<CustomerSInfo>() {
        @Override
        public CustomerSInfo createFromParcel(Parcel in) {
            return new CustomerSInfo(in);
        }

        @Override
        public CustomerSInfo[] newArray(int size) {
            return new CustomerSInfo[size];
        }
    };



    /**
     * Holds question text and its key, parcelled as two strings in that order.
     */
    public static class QuestionsBean implements Parcelable{

        private String question;
        private String questionKey;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestionKey() {
            return questionKey;
        }

        public void setQuestionKey(String questionKey) {
            this.questionKey = questionKey;
        }

        public QuestionsBean() {
        }

        /**
         * Reads question, then questionKey, matching writeToParcel.
         */
        protected QuestionsBean(Parcel in) {
            question = in.readString();
            questionKey = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(question);
            dest.writeString(questionKey);
        }

        public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
            @Override
            public QuestionsBean createFromParcel(Parcel in) {
                return new QuestionsBean(in);
            }

            @Override
            public QuestionsBean[] newArray(int size) {
                return new QuestionsBean[size];
            }
        };
    }

    /**
     * Holds message text, a KeysBean and a message key. In the parcel the KeysBean sits between
     * the two strings.
     */
    public static class MsgBean implements Parcelable {

        private String msg;
        private KeysBean keys;
        private String msgKey;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public KeysBean getKeys() {
            return keys;
        }

        public void setKeys(KeysBean keys) {
            this.keys = keys;
        }

        public String getMsgKey() {
            return msgKey;
        }

        public void setMsgKey(String msgKey) {
            this.msgKey = msgKey;
        }

        public MsgBean() {
        }

        /**
         * keys is read as a nested Parcelable between the two strings, and a null keys written
         * with writeParcelable comes back as null.
         */
        protected MsgBean(Parcel in) {
            msg = in.readString();
            keys = in.readParcelable(KeysBean.class.getClassLoader());
            msgKey = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msg);
            dest.writeParcelable(keys, flags);
            dest.writeString(msgKey);
        }

        public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
            @Override
            public MsgBean createFromParcel(Parcel in) {
                return new MsgBean(in);
            }

            @Override
            public MsgBean[] newArray(int size) {
                return new MsgBean[size];
            }
        };

        /**
         * Holds only a nickname string. It is nested inside MsgBean and parcelled as a single
         * string.
         */
        public static class KeysBean implements Parcelable{

            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public KeysBean() {
            }

            protected KeysBean(Parcel in) {
                nickname = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(nickname);
            }

            /**
             * MsgBean's readParcelable call finds this CREATOR through the class name written
             * alongside the object.
             */
            public static final Creator<KeysBean> CREATOR = new Creator<KeysBean>() {
                @Override
                public KeysBean createFromParcel(Parcel in) {
                    return new KeysBean(in);
                }

                @Override
                public KeysBean[] newArray(int size) {
                    return new KeysBean[size];
                }
            };
        }
    }
}
