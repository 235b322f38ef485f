/*
 * Runs the driver profile and news detail screens against the test server from ServerTestBase.
 * Data arrives on background threads, so each check first uses waitFor until the screen is filled.
 * The tests cover the profile's details, its race and news lists and the tap into a news item; the
 * news text, font size steps and web link; and the error toast for an unknown news id.
 */
package com.dravetor.gpresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DriverProfileTest extends ServerTestBase {

    @Test
    public void profileShowsDriverRacesAndNews() throws Exception {
        Intent start = new Intent().putExtra("driverId", "alvarez").putExtra("driverName", "Marco Alvarez")
                .putExtra("driverCode", "ALV").putExtra("driverTeam", "Falco").putExtra("driverPosition", 1);
        DriverProfile profile = Robolectric.buildActivity(DriverProfile.class, start).setup().get();
        View screen = profile.getWindow().getDecorView();
        // tvNationality stays empty until the loaded data is bound, which makes it the signal that
        // loading finished.
        waitFor(() -> !text(screen, R.id.tvNationality).isEmpty());
        // The birthday is expected in the short numeric form, "5/2/94".
        assertEquals("5/2/94", text(screen, R.id.tvBirthday));
        assertEquals("Spanish", text(screen, R.id.tvNationality));
        assertEquals("ALV", text(screen, R.id.tvDriverCode));
        assertEquals("Falco", text(screen, R.id.tvTeamName));
        assertEquals("1", text(screen, R.id.tvPosition));
        assertEquals("68", text(screen, R.id.tvPoints));
        assertEquals("Season Current", text(screen, R.id.tvSeason));
        ListView races = profile.findViewById(R.id.list);
        ListView news = profile.findViewById(R.id.listNews);
        // The lists get their own wait, since they may fill after the header: four race rows and
        // two news rows.
        waitFor(() -> races.getChildCount() == 4 && news.getChildCount() == 2);
        assertEquals("Canadian Grand Prix", text(races.getChildAt(3), R.id.tvRaceName));
        assertEquals("Brennan takes Spain", text(news.getChildAt(1), R.id.tvTitulo));

        // Tapping the first news row must open DetalleNoticia with that item's id, 1.
        news.performItemClick(news.getChildAt(0), 0, 0);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(DetalleNoticia.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void newsDetailShowsContentAndKeepsFontSize() throws Exception {
        Intent start = new Intent().putExtra("id", 1).putExtra("titulo", "Alvarez opens the season with a win")
                .putExtra("imagen", "http://f1-data.example/circuits/harbour.jpg");
        DetalleNoticia detail = Robolectric.buildActivity(DetalleNoticia.class, start).setup().get();
        // Waits until the item is loaded and its text is bound.
        waitFor(() -> detail.noticia != null && detail.tvContenido.length() > 0);
        assertEquals("Marco Alvarez won at Harbour Park ahead of Castell.", detail.tvContenido.getText().toString().trim());
        assertEquals("Races", detail.tvCategoria.getText().toString());
        // startsWith, since the date line may carry more after the minutes.
        assertTrue(detail.tvFecha.getText().toString().startsWith("Sun 15, Mar 2026 09:30"));
        float size = detail.tvContenido.getTextSize();
        detail.findViewById(R.id.tvFontMore).performClick();
        detail.findViewById(R.id.tvFontMore).performClick();
        detail.findViewById(R.id.tvFontLess).performClick();
        // Two steps up and one down leave a net step of one pixel, since getTextSize reports
        // pixels.
        assertEquals(size + 1, detail.tvContenido.getTextSize(), 0.01);

        detail.findViewById(R.id.ivWeb).performClick();
        // The web icon starts an activity whose data is the item's link.
        assertEquals(Uri.parse("http://news.gpresults.example/1"), shadowOf(detail).getNextStartedActivity().getData());

        DetalleNoticia again = Robolectric.buildActivity(DetalleNoticia.class, start).setup().get();
        // A new activity opens at the changed size, so the size outlives the screen that set it.
        assertEquals(size + 1, again.tvContenido.getTextSize(), 0.01);
    }

    @Test
    public void unknownNewsShowsError() throws Exception {
        // The server has no item 99, so the returnError toast appears rather than the load-failure
        // one.
        Robolectric.buildActivity(DetalleNoticia.class, new Intent().putExtra("id", 99)).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The server has no data for this item", ShadowToast.getTextOfLatestToast());
    }
}
