package video;

/**
 * Stands for QuickTime's movie controller: VideoView keeps a field of this type
 * and draws its own controls instead.
 */
public class MYMovieController {
}
