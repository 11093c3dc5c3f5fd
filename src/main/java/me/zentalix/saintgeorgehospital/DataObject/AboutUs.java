package me.zentalix.saintgeorgehospital.DataObject;

/**
 * The About Us page: the CEO's word and the mission, vision and values, as HTML, and an image URL.
 */
public class AboutUs {
    String text;
    String image;
    String mission;
    String vision;
    String values;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getVision() {
        return vision;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
