package zenvelix.repeatafterme.fragment;

// This is a singleton class to store the number of the chosen lesson
// so it will be affected on all of parts of the app

public class MySingletonClass {
    private static MySingletonClass instance;

    // Lessons are numbered from 1; the player page reads this when the app starts.
    private int mIntValue = 1;

    private MySingletonClass(){}

    /**
     * Synchronized so two threads making the first call cannot each create an instance holding its
     * own value.
     */
    public synchronized static MySingletonClass getInstance(){
        if(instance == null){
            instance = new MySingletonClass();
        }
        return instance;
    }

    public int getIntValue(){
        return mIntValue;
    }

    public void setIntValue(int value){
        this.mIntValue = value;
    }
}
