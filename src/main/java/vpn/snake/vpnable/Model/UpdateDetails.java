/*
 * Describes an available update: a target version code, a force flag, and a default and a Persian
 * message, of which getMessage picks one by device language.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;

import vpn.snake.vpnable.Application.MainApplication;

public class UpdateDetails implements Serializable {
    private int finalVersionCode;
    private boolean isForce;

    private String updateMessage;
    private String updateMessageFa;

    /**
     * The no-arg form leaves the version at 0, force at false and both messages null.
     */
    public UpdateDetails(){

    }
    public UpdateDetails(int finalVersionCode, boolean isForce){
        this.finalVersionCode = finalVersionCode;
        this.isForce = isForce;
    }

    public int getFinalVersionCode() {
        return finalVersionCode;
    }

    public void setFinalVersionCode(int finalVersionCode) {
        this.finalVersionCode = finalVersionCode;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdateMessageFa() {
        return updateMessageFa;
    }

    public void setUpdateMessageFa(String updateMessageFa) {
        this.updateMessageFa = updateMessageFa;
    }

    public String getMessage(){
        // MainApplication.context must be set first, or this line throws a NullPointerException.
        String language = MainApplication.context.getResources().getConfiguration().locale.getLanguage();
        // An empty language falls back to "en", which then takes the else branch like any
        // non-Persian code.
        if(language == null || language.isEmpty()){
            language = "en";
        }
        String message = "";
        // Only the exact code "fa" selects updateMessageFa, and a missing Persian text returns
        // null rather than the other message.
        if(language.equals("fa")){
            message = updateMessageFa;
        }else{
            message = updateMessage;
        }
        return message;
    }
}
