package availability;

public class ApiAvailability {

    // The one shared instance
    public static final ApiAvailability instance = new ApiAvailability();
}
